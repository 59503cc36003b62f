/*
 * Describes one board cell that the player can select during a game, and stores it with ObjectBox.
 * Each constructor first makes sure the shared static Box exists. It then fills in the cell
 * coordinates, the kind of selection, the linked game id and the allowed moves; the constructors
 * differ in which of these they set. Moves are kept as (type, direction) pairs. The nested
 * converters turn a pair, a list of pairs or a TypeSelection into an integer or a JSON string for
 * the database. equals, toString and toJSON read the same fields, and toJSON also reads the target
 * objects of the to-one relations.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Informations d'une case sélectionnable
 */
public class CaseSelectionnableInformations {
    /**
     * Shared by every instance and created lazily by init or getBox. It stays null until one of
     * them runs, and creating it needs ObjectBox.get() to return an opened store.
     */
    private static Box<CaseSelectionnableInformations> caseSelectionnableInformationsBox = null;

    /**
     * ObjectBox entity id; it stays 0 until the cursor's put writes the assigned id back into it.
     */
    long id;

    /**
     * Game id; each constructor that takes idStickyPartie also sets it as the target id of the
     * stickyPartie relation.
     */
    long stickyPartieId;

    SPoint coordonneesCase;

    /**
     * The cell the selection starts from. The two-argument constructor leaves it null for a target
     * designation, and equals and toString accept that null.
     */
    SPoint origineSelection;

    //DestinationMouvement = la case que l'on vient de sélectionner pour déclencher le move du joueur
    //DestinationDerapage = idem mais pour un dérapage
    //DesignationCible = sélectionner une cible du mouvement
    TypeSelection typeSelection;

    /**
     * Stored as a single integer through TypeEtDirectionMouvementConverter;
     * getMouvementSelectionne needs it to be non-null.
     */
    Pair<TypeMouvement, DirectionMouvement> mouvementSelectionne;

    //Liste des types et directions des mouvements autorisés à partir de la case selectionnable
    List<Pair<TypeMouvement,DirectionMouvement>> listeMouvementsAutorises;

    /**
     * Holds the item id rather than a TypeObjet value; getObjetNecessaire maps that id back with
     * TypeObjet.fromId.
     */
    Pair<Integer, Integer> objetNecessaire; //id de l'objet et nombre consommé

    /**
     * Linked contextual infos; the cursor applies pending changes to this list only after the
     * entity itself has been put.
     */
    ToMany<InfosContextuelles> listeInfosContextuelles = new ToMany<>(this, CaseSelectionnableInformations_.listeInfosContextuelles);

    /**
     * The copy constructor copies its target id and the cursor stores it; toJSON exports the
     * online id of the target game.
     */
    public ToOne<StickyPartie> stickyPartie_CaseArretPourCadeauRelation = new ToOne<>(this, CaseSelectionnableInformations_.stickyPartie_CaseArretPourCadeauRelation);

    //le paramètre n'est pas utilisé : la relation reste inchangée
    public void setStickyPartie_CaseArretPourCadeauRelation(StickyPartie stickyPartie_caseArretPourCadeauRelation) {
        stickyPartie_CaseArretPourCadeauRelation = stickyPartie_CaseArretPourCadeauRelation;
    }

    /**
     * toJSON exports the local id of the target, not an online id.
     */
    public ToOne<ResultatStepJeu> resultatStepJeu = new ToOne<>(this, CaseSelectionnableInformations_.resultatStepJeu);

    public ToOne<StickyPartie> stickyPartie = new ToOne<>(this, CaseSelectionnableInformations_.stickyPartie);

    /**
     * Set by the cursor after every put.
     */
    transient BoxStore __boxStore;

    /**
     * Only makes sure the Box exists. listeMouvementsAutorises stays null, so
     * getListeMouvementsAutorises returns null and ajouterMouvementAutorise cannot be used on such
     * an instance.
     */
    public CaseSelectionnableInformations() {
        this.init();
    }

    /**
     * Dans le cas où la case est sélectionnée car le joueur a sélectionné le mouvement associé
     */
    public CaseSelectionnableInformations(long idStickyPartie, SPoint coordonnees, SPoint coordonneesDepart, DirectionMouvement directionMouvement, TypeMouvement typeMouvement){
        // Both the stickyPartieId field and the relation target id are set here, as in the other
        // constructors.
        this.init();
        this.stickyPartieId = idStickyPartie;
        this.stickyPartie.setTargetId(idStickyPartie);
        this.coordonneesCase = coordonnees;
        this.typeSelection = TypeSelection.DestinationMouvement;
        this.origineSelection = coordonneesDepart;
        // The move that made the cell reachable becomes its only allowed move.
        this.listeMouvementsAutorises = new ArrayList<>();
        this.listeMouvementsAutorises.add(new Pair<>(typeMouvement, directionMouvement));
    }

    /**
     * Dans le cas où la case représente la possibilité de selectionner une cible
     */
    public CaseSelectionnableInformations(long idStickyPartie, SPoint coordonnees){
        this.init();
        this.stickyPartieId = idStickyPartie;
        this.stickyPartie.setTargetId(idStickyPartie);
        this.coordonneesCase = coordonnees;
        // Sets no origin and no selected move: a target designation holds only a cell.
        this.typeSelection = TypeSelection.DesignationCible;
        this.listeMouvementsAutorises = new ArrayList<>();
    }

    /**
     * Avec un id et un mouvement sélectionné déjà connus
     */
    public CaseSelectionnableInformations(long id, long idStickyPartie, SPoint coordonnees, SPoint coordonneesDepart, Pair<TypeMouvement, DirectionMouvement> mouvementSelectionne, TypeSelection typeSelection){
        this.init();
        this.id = id;
        this.stickyPartieId = idStickyPartie;
        this.stickyPartie.setTargetId(idStickyPartie);
        this.coordonneesCase = coordonnees;
        this.origineSelection = coordonneesDepart;
        // The pair is kept as given rather than copied, unlike in the copy constructor.
        this.mouvementSelectionne = mouvementSelectionne;
        this.typeSelection = typeSelection;
        // Allowed moves start empty; ajouterMouvementAutorise fills them.
        this.listeMouvementsAutorises = new ArrayList<>();
    }

    //Constructeur par copie
    public CaseSelectionnableInformations(CaseSelectionnableInformations caseSelectionnableInformations){
        // Copies the selection type, origin, selected move, allowed moves, coordinates, game id
        // and relation target ids. The id is not copied, so it stays 0. The source must have a
        // non-null origineSelection, mouvementSelectionne, listeMouvementsAutorises and
        // coordonneesCase, because each one is dereferenced.
        this.init();
        this.typeSelection = caseSelectionnableInformations.typeSelection;
        this.origineSelection = new SPoint(caseSelectionnableInformations.origineSelection);
        this.mouvementSelectionne = new Pair<>(caseSelectionnableInformations.mouvementSelectionne.first, caseSelectionnableInformations.mouvementSelectionne.second);
        this.listeMouvementsAutorises = new ArrayList<>();
        for (Pair<TypeMouvement, DirectionMouvement> typeMvt : caseSelectionnableInformations.listeMouvementsAutorises){
            this.listeMouvementsAutorises.add(new Pair<>(typeMvt.first, typeMvt.second));
        }
        this.coordonneesCase = new SPoint(caseSelectionnableInformations.coordonneesCase);
        this.stickyPartieId = caseSelectionnableInformations.stickyPartieId;

        // Only target ids are copied, so the original and the copy point to the same related
        // objects.
        this.resultatStepJeu.setTargetId(caseSelectionnableInformations.resultatStepJeu.getTargetId());
        this.stickyPartie_CaseArretPourCadeauRelation.setTargetId(caseSelectionnableInformations.stickyPartie_CaseArretPourCadeauRelation.getTargetId());

        if (caseSelectionnableInformations.getObjetNecessaire() != null){
            // Goes through getObjetNecessaire, so the stored item id is mapped to a TypeObjet and
            // then back to its id.
            this.objetNecessaire = new Pair<>(caseSelectionnableInformations.getObjetNecessaire().first.getId(), caseSelectionnableInformations.getObjetNecessaire().second);
        }
    }

    /**
     * Called first by every constructor, so the static Box exists before any other use.
     */
    private void init(){
        if (caseSelectionnableInformationsBox == null) {
            this.creerBox();
        }
    }

    private static void creerBox(){
        caseSelectionnableInformationsBox = ObjectBox.get().boxFor(CaseSelectionnableInformations.class);
    }

    /**
     * Static access to the Box, created on first use in the same way as init does.
     */
    public static Box<CaseSelectionnableInformations> getBox(){
        if (caseSelectionnableInformationsBox == null) {
            CaseSelectionnableInformations.creerBox();
        }
        return caseSelectionnableInformationsBox;
    }

    public long getId(){
        return this.id;
    }

    public long getStickyPartieId(){
        return this.stickyPartieId;
    }

    public SPoint getCoordonneesCase() {
        return this.coordonneesCase;
    }

    public SPoint getOrigineSelection() {
        return this.origineSelection;
    }

    /**
     * Replaces any item already set, so only one item requirement is kept. Example:
     * ajouterObjetUtilisable(t, 2) stores (t.getId(), 2).
     */
    public void ajouterObjetUtilisable(Objet.TypeObjet typeObjet, int nombreObjetConsomme){
        this.objetNecessaire = new Pair<>(typeObjet.getId(), nombreObjetConsomme);
    }

    /**
     * Returns a new pair on each call, or null when no item is required.
     */
    public Pair<Objet.TypeObjet, Integer> getObjetNecessaire(){
        if(this.objetNecessaire != null){
            return new Pair<>(Objet.TypeObjet.fromId(this.objetNecessaire.first), this.objetNecessaire.second);
        }

        return null;
    }

    /**
     * Adds the (type, direction) pair only if no pair with equal type and equal direction is
     * already listed, so a duplicate call changes nothing. The list must be non-null, which every
     * constructor except the no-argument one ensures.
     */
    public void ajouterMouvementAutorise(TypeMouvement typeMouvement, DirectionMouvement directionMouvement){
        boolean memeMvtDejaPresent = false;
        //vérifie que ce n'est pas un doublon
        for (Pair<TypeMouvement, DirectionMouvement> typeMvt : this.listeMouvementsAutorises){
            if (typeMvt.first.equals(typeMouvement) && typeMvt.second.equals(directionMouvement)) {
                memeMvtDejaPresent = true;
                break;
            }
        }
        if (!memeMvtDejaPresent){
            this.listeMouvementsAutorises.add(new Pair<>(typeMouvement, directionMouvement));
        }
    }

    public void addInfosContextuelles(InfosContextuelles infosContextuelles){
        // contains relies on InfosContextuelles.equals, so an info equal to one already linked is
        // not added again.
        if (!this.listeInfosContextuelles.contains(infosContextuelles)){
            this.listeInfosContextuelles.add(infosContextuelles);
        }
    }

    public List<InfosContextuelles> getListeInfosContextuelles(){
        return this.listeInfosContextuelles;
    }

    public boolean possedeInfosContextuelles(){
        return !this.listeInfosContextuelles.isEmpty();
    }

    /**
     * Stops at the first info whose type equals the argument; returns false for an empty list.
     */
    public boolean possedeInfosContextuellesDeType(InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle){
        boolean resultat = false;
        for(InfosContextuelles infosContextuelles : this.listeInfosContextuelles){
            if (infosContextuelles.getTypeInformations().equals(typeInformationsContextuelle)){
                resultat = true;
                break;
            }
        }
        return resultat;
    }

    /**
     * Returns a read-only view, not a copy, so moves added later through ajouterMouvementAutorise
     * show through it.
     */
    public List<Pair<TypeMouvement, DirectionMouvement>> getListeMouvementsAutorises(){
        if (this.listeMouvementsAutorises == null){
            return null;
        }
        return Collections.unmodifiableList(this.listeMouvementsAutorises);
    }

    public Pair<TypeMouvement, DirectionMouvement> getMouvementSelectionne() {
        // Throws NullPointerException when no move is selected, as after the two-argument
        // constructor.
        Pair<TypeMouvement, DirectionMouvement> copie = new Pair<>(this.mouvementSelectionne.first, this.mouvementSelectionne.second);

        return copie;
    }

    public void setMouvementSelectionne(Pair<TypeMouvement, DirectionMouvement> mvtSelec){
        this.mouvementSelectionne = mvtSelec;
    }

    public TypeSelection getTypeSelection() {
        return this.typeSelection;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("CaseSelectionnableInformations");
        strBuilder.append(" - id : " + this.id);
        strBuilder.append(" - id stickypartie : " + this.stickyPartieId);
        strBuilder.append(" - coordonnées case : " + this.coordonneesCase.toString());
        if (this.origineSelection != null) {
            strBuilder.append(" - origine sélection : " + this.origineSelection.toString());
        }
        if (this.typeSelection != null) {
            strBuilder.append(" - type sélection : " + this.typeSelection);
        }

        strBuilder.append(" - liste mvt autorises : [");
        int cpt = 1;
        for (Pair<TypeMouvement, DirectionMouvement> paire : this.listeMouvementsAutorises){
            strBuilder.append(cpt + " : " + paire.first + " / " + paire.second);
            cpt++;
        }
        strBuilder.append("]");

        if (this.mouvementSelectionne != null) {
            strBuilder.append(" - mvt selectionne " + this.mouvementSelectionne.first + " / " + this.mouvementSelectionne.second);
        }
        else{
            strBuilder.append(" - mvt selectionne null");
        }
        return strBuilder.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (object == null){
            return false;
        }

        if (object instanceof CaseSelectionnableInformations) {
            CaseSelectionnableInformations oc = (CaseSelectionnableInformations)object;

            boolean result = oc.getCoordonneesCase().equals(this.coordonneesCase);
            if (result == true) {
                //l'origine de sélection peut être nulle (désignation de cible)
                result = Objects.equals(oc.getOrigineSelection(), this.origineSelection);
                if (result == true) {
                    result = oc.getTypeSelection().equals(this.typeSelection);
                    if (result == true) {
                        return true;
                    }
                    else{
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        else{
            return false;
        }
    }

    /**
     * Converti en JSON
     */
    public JSONObject toJSON(){
        // Builds a flat JSON object and leaves out null optional fields. Lists become nested
        // objects keyed mvtAutorise_0, mvtAutorise_1 and so on, and infosContex_0 and so on. A
        // JSONException is only printed, so the object built up to that point is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.id);
            jsonObject.put("stickyPartieId", this.stickyPartieId);
            // getTarget reads the related game so that its online id, not its local id, can be
            // exported.
            if (this.stickyPartie_CaseArretPourCadeauRelation.getTarget() != null){
                jsonObject.put("stickyPartie_CaseArretPourCadeauRelation", this.stickyPartie_CaseArretPourCadeauRelation.getTarget().getOnlineId());
            }
            if (this.resultatStepJeu.getTarget() != null){
                jsonObject.put("resultatStepJeuId", this.resultatStepJeu.getTarget().getId());
            }
            jsonObject.put("coordonneesCase", this.coordonneesCase.toStringLight());
            if (this.origineSelection != null) {
                jsonObject.put("origineSelection", this.origineSelection.toStringLight());
            }

            JSONObject jsonObjectListeMvtAutorises = new JSONObject();
            if (this.listeMouvementsAutorises != null) {
                for (int i = 0; i < this.listeMouvementsAutorises.size(); i++){
                    Pair<TypeMouvement, DirectionMouvement> infos = this.listeMouvementsAutorises.get(i);
                    jsonObjectListeMvtAutorises.put("mvtAutorise_" + i, infos.first.name() + " - " + infos.second.toString());
                }
            }
            jsonObject.put("listeMvtAutorises", jsonObjectListeMvtAutorises);

            if (this.mouvementSelectionne != null) {
                jsonObject.put("mvtSelec", this.mouvementSelectionne.first.name() + " - " + this.mouvementSelectionne.second.toString());
            }
            jsonObject.put("typeSelec", this.typeSelection);

            if (this.objetNecessaire != null){
                jsonObject.put("objetNecessaire_id", this.objetNecessaire.first);
                jsonObject.put("objetNecessaire_nb", this.objetNecessaire.second);
            }

            JSONObject jsonObjectListeInfosContext = new JSONObject();
            if (this.listeInfosContextuelles != null){
                for (int i = 0; i < this.listeInfosContextuelles.size(); i++){
                    InfosContextuelles infos = this.listeInfosContextuelles.get(i);
                    jsonObjectListeInfosContext.put("infosContex_" + i, infos.toJSON());
                }
            }
            jsonObject.put("infosContex", jsonObjectListeInfosContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * TypeSelectionConverter stores these int ids, not the ordinals, so each id must stay stable
     * and distinct.
     */
    public enum TypeSelection{
        DestinationMouvement(0), DestinationDerapage(1), TraceChemin(2), DesignationCible(3);

        int id;

        TypeSelection(int i) {
            this.id = i;
        }
    }

    public static class TypeSelectionConverter implements PropertyConverter<TypeSelection, Integer> {

        @Override
        public TypeSelection convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            for (TypeSelection typeSelection : TypeSelection.values()) {
                if (typeSelection.id == databaseValue) {
                    return typeSelection;
                }
            }
            throw new RuntimeException("TypeSelectionConverter : databasevalue " + databaseValue + " non trouvee dans TypeSelection.");
        }

        @Override
        public Integer convertToDatabaseValue(TypeSelection entityProperty) {
            return entityProperty == null ? null : entityProperty.id;
        }
    }

    //La conversion se fait comme suit :
    //valBDD = idTypeMouvement + (valeurPourBDDDirectionMouvement * 1000)
    //Ensuite dans l'autre sens, il faut diviser par 1000 (en int donc ça enlève les unités) puis multiplier par 1000 et ça soustrait par l'original
    public static class TypeEtDirectionMouvementConverter implements PropertyConverter<Pair<TypeMouvement,DirectionMouvement>, Integer>{

        @Override
        public Pair<TypeMouvement, DirectionMouvement> convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }

            int valeurPourBDDDirectionMouvement = (int) databaseValue / 1000;
            int idTypeMouvement = databaseValue - valeurPourBDDDirectionMouvement * 1000;
            DirectionMouvement directionMouvement = new DirectionMouvement(valeurPourBDDDirectionMouvement);
            TypeMouvement typeMouvement = null;
            for (TypeMouvement tm : TypeMouvement.values()){
                if (tm.getId() == idTypeMouvement){
                    typeMouvement = tm;
                    break;
                }
            }

            return new Pair<>(typeMouvement, directionMouvement);
        }

        @Override
        public Integer convertToDatabaseValue(Pair<TypeMouvement, DirectionMouvement> entityProperty) {
            return entityProperty == null ? null : entityProperty.first.getId() + entityProperty.second.getValeurPourBDD() * 1000;
        }
    }

    //La conversion se fait en JSON avec Gson
    public static class ListeTypeEtDirectionMouvementConverter implements PropertyConverter<List<Pair<TypeMouvement,DirectionMouvement>>, String>{

        @Override
        public List<Pair<TypeMouvement,DirectionMouvement>> convertToEntityProperty(String databaseValue) {
            // The TypeToken gives Gson the full generic list type, so the elements are read back
            // as pairs of TypeMouvement and DirectionMouvement.
            Type typeListe = new TypeToken<List<Pair<TypeMouvement, DirectionMouvement>>>(){}.getType();
            Gson gson = new Gson();
            List<Pair<TypeMouvement, DirectionMouvement>> listeresultat = gson.fromJson(databaseValue, typeListe);

            return listeresultat;
        }

        @Override
        public String convertToDatabaseValue(List<Pair<TypeMouvement,DirectionMouvement>> entityProperty) {
            // Uses the same list type as for reading, so the stored JSON has the shape that
            // convertToEntityProperty expects.
            Type typeListe = new TypeToken<List<Pair<TypeMouvement, DirectionMouvement>>>(){}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }
}
