/*
 * Describes the ResultatStepJeu entity to the ObjectBox database: its stored name, its numeric
 * entity id, one Property per persisted field, the to-one and to-many relations, and the cursor
 * factory and id getter the store uses to read and write objects. The singleton __INSTANCE is
 * passed into every Property and RelationInfo as the owning entity. The EntityInfo getters at the
 * bottom only return the static constants, so the store, queries and relation code all share the
 * same metadata objects. Queries can use the public Property and RelationInfo constants as typed
 * references to fields and links.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.chocs.IndicationsChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes_;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.InfosAjoutObjetAuSol;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles_;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.HashMap;
import java.util.List;

/**
 * Has no per-instance fields; every method answers from static constants, so any instance reports
 * the same metadata as __INSTANCE.
 */
public final class ResultatStepJeu_ implements EntityInfo<ResultatStepJeu> {

    /**
     * Name under which the entity is stored, returned by getDbName; here it has the same text as
     * __ENTITY_NAME.
     */
    public static final String __DB_NAME = "ResultatStepJeu";

    /**
     * Numeric id of this entity in the ObjectBox model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "ResultatStepJeu";

    public static final Class<ResultatStepJeu> __ENTITY_CLASS = ResultatStepJeu.class;

    /**
     * Builds the cursors through which the store reads and writes ResultatStepJeu objects; created
     * once and returned by getCursorFactory.
     */
    public static final CursorFactory<ResultatStepJeu> __CURSOR_FACTORY = new ResultatStepJeuCursor.Factory();

    /**
     * Package-private because it is only handed out through getIdGetter; one instance is shared by
     * all callers.
     */
    static final ResultatStepJeuIdGetter __ID_GETTER = new ResultatStepJeuIdGetter();

    /**
     * Must stay above the Property and RelationInfo constants because static fields are
     * initialised in textual order; declared after them, each constructor would receive null as
     * its owning entity.
     */
    public final static ResultatStepJeu_ __INSTANCE = new ResultatStepJeu_();

    /**
     * Each Property takes, in order, this entity, its ordinal, its property id in the model, the
     * stored Java type and the field name. The ordinals run 0 to 49, but the model ids do not
     * follow them: indicationsChocOuRaccourci has ordinal 4 and id 37. The longer form adds a
     * flag, the column name, a converter class and the entity-side type. For example,
     * centrerCameraSurSticky is stored as an int and converted to an SPoint by
     * SPoint.SPointConverter, while list and map fields such as infosALogguer or desALancer are
     * stored as String. The five ...Id constructors ending in true hold the target ids of the
     * to-one relations below.
     */
    public final static Property<ResultatStepJeu>
            id = new Property<ResultatStepJeu>(__INSTANCE, 0, 1, long.class, "id", true, "id"),
            stickyPartieId = new Property<>(__INSTANCE, 1, 2, long.class, "stickyPartieId"),
            infosALogguer = new Property<>(__INSTANCE, 2, 3, String.class, "infosALogguer",
                    false, "infosALogguer", ResultatStepJeu.InfosALogguerConverter.class, List.class),
            deplacerSticky = new Property<>(__INSTANCE, 3, 4, String.class, "deplacerSticky",
                    false, "deplacerSticky", ResultatStepJeu.InformationsDeplacementStickyConverter.class, ResultatStepJeu.InformationsDeplacementSticky.class),
    indicationsChocOuRaccourci = new Property<>(__INSTANCE, 4, 37, String.class, "indicationsChocOuRaccourci",
            false, "indicationsChocOuRaccourci", IndicationsChocOuRaccourci.IndicationsChocConverter.class, IndicationsChocOuRaccourci.class),
    effacerIndicationChocOuRaccourci = new Property<>(__INSTANCE, 5, 38, boolean.class, "effacerIndicationChocOuRaccourci"),
    centrerCameraSurSticky = new Property<>(__INSTANCE, 6, 7, int.class, "centrerCameraSurSticky",
                    false, "centrerCameraSurSticky", SPoint.SPointConverter.class, SPoint.class),
    caseOuSupprimerObjet = new Property<ResultatStepJeu>(__INSTANCE, 7, 8, int.class, "caseOuSupprimerObjet",
                    false, "caseOuSupprimerObjet", SPoint.SPointConverter.class, SPoint.class),
    idJoueurLancantLesDes = new Property<>(__INSTANCE, 8, 42, long.class, "idJoueurLancantLesDes"),
            desALancer = new Property<>(__INSTANCE, 9, 9,
                    String.class, "desALancer", false, "desALancer", ResultatStepJeu.LancerDeDesConverter.class, HashMap.class),
    modificateurDesPourLancer = new Property<>(__INSTANCE, 10, 10, int.class, "modificateurDesPourLancer",
            false, "modificateurDesPourLancer", ResultatStepJeu.PairModificateurDesConverter.class, Pair.class),
    modificateurImplicite = new Property<>(__INSTANCE, 11, 36, int.class, "modificateurImplicite",
            false, "modificateurImplicite", ResultatStepJeu.ModificateurDesConverter.class, ModificateurDes.class),
    idJoueurSelectionnantCase = new Property<>(__INSTANCE, 12, 41, long.class, "idJoueurSelectionnantCase"),
    origineSelectionChemin = new Property<>(__INSTANCE, 13, 12, int.class,"origineSelectionChemin", false,
            "origineSelectionChemin", SPoint.SPointConverter.class, SPoint.class),
    idJoueurSelectionnantChemin = new Property<>(__INSTANCE, 14, 29, long.class, "idJoueurSelectionnantChemin"),
            casesSelectionnablesParChemin = new Property<>(__INSTANCE, 15, 13, String.class, "casesSelectionnablesParChemin",
                    false, "casesSelectionnablesParChemin", ResultatStepJeu.ListSPointPropertyConverter.class, List.class),
            listeContraintesChemin = new Property<>(__INSTANCE, 16, 14, String.class, "listeContraintesChemin",
                    false, "listeContraintesChemin", ResultatStepJeu.ListContraintesCheminPropertyConverter.class, List.class),
    cheminAnimationObjet = new Property<>(__INSTANCE, 17, 15, String.class, "cheminAnimationObjet",
            false, "cheminAnimationObjet", ResultatStepJeu.ListSPointPropertyConverter.class, List.class),
    objetAAnimerSurChemin = new Property<>(__INSTANCE, 18, 16, int.class, "objetAAnimerSurChemin",
            false, "objetAAnimerSurChemin", Objet.TypeObjetConverter.class, Objet.TypeObjet.class),
    choixPourAction = new Property<>(__INSTANCE, 19, 17, String.class, "choixPourAction",
            false, "choixPourAction", ResultatStepJeu.ChoixPourActionPropertyConverter.class, ResultatStepJeu.ChoixPourAction.class),
    choixPourKlaxon = new Property<>(__INSTANCE, 20, 18, boolean.class, "choixPourKlaxon"),
    idJoueurChoixPourKlaxon = new Property<>(__INSTANCE, 21, 19, long.class, "idJoueurChoixPourKlaxon"),
    nbKlaxonsPossedes = new Property<>(__INSTANCE, 22, 51, int.class, "nbKlaxonsPossedes"),
    klaxonPossedesParCoequipiers = new Property<>(__INSTANCE, 23, 52, boolean.class, "klaxonPossedesParCoequipiers"),
    ajouterObjetAuSol = new Property<>(__INSTANCE, 24, 20, String.class, "ajouterObjetAuSol",
            false, "ajouterObjetAuSol", ResultatStepJeu.InfosAjoutObjetAuSolPropertyConverter.class, InfosAjoutObjetAuSol.class),
    objetAuSolASupprimer = new Property<>(__INSTANCE, 25, 21, String.class, "objetAuSolASupprimer",
            false, "objetAuSolASupprimer", ResultatStepJeu.ListPairSPointTypeObjetPropertyConverter.class, List.class),
    obstaclesAuSolASupprimer = new Property<>(__INSTANCE, 26, 34, String.class, "obstaclesAuSolASupprimer",
            false, "obstaclesAuSolASupprimer", ResultatStepJeu.ListPairSPointTypeObjetPropertyConverter.class, List.class),
    doubleDetenteTermineeSurObjetAuSol = new Property<>(__INSTANCE, 27, 50, String.class, "doubleDetenteTermineeSurObjetAuSol",
            false, "doubleDetenteTermineeSurObjetAuSol", ResultatStepJeu.ListPairSPointTypeObjetPropertyConverter.class, List.class),
    cadeauASupprimerDeCase = new Property<>(__INSTANCE, 28, 22, int.class, "cadeauASupprimerDeCase", false,
            "cadeauASupprimerDeCase", SPoint.SPointConverter.class, SPoint.class),
    cadeauxAAjouterAuSol = new Property<>(__INSTANCE, 29, 23, String.class, "cadeauxAAjouterAuSol",
            false, "cadeauxAAjouterAuSol", ResultatStepJeu.ListSPointPropertyConverter.class, List.class),
    raccourciAInfecter = new Property<>(__INSTANCE, 30, 48, int.class, "raccourciAInfecter",
            false, "raccourciAInfecter", SPoint.SPointConverter.class, SPoint.class),
    raccourciEstInfecte = new Property<>(__INSTANCE, 31, 49, boolean.class, "raccourciEstInfecte"),
    idCloudInteractionDonneesAssociees = new Property<>(__INSTANCE, 32, 24, long.class, "idCloudInteractionDonneesAssociees"),
    idCloudInteractionDeDelegationDonneesAssociees = new Property<>(__INSTANCE, 33, 25, long.class, "idCloudInteractionDeDelegationDonneesAssociees"),
    interactionJoueePourAdversaire = new Property<>(__INSTANCE, 34, 26, boolean.class, "interactionJoueePourAdversaire"),
    debutNouveauTourDeJeu = new Property<>(__INSTANCE, 35, 31, boolean.class, "debutNouveauTourDeJeu"),
    numeroNouveauTourDeJeu = new Property<>(__INSTANCE, 36, 32, int.class, "numeroNouveauTourDeJeu"),
    nombreTourDeJeu = new Property<>(__INSTANCE, 37, 33, int.class, "nombreTourDeJeu"),
    idJoueurSubissantTrou = new Property<>(__INSTANCE, 38, 35, long.class, "idJoueurSubissantTrou"),
    chocsSurCases = new Property<>(__INSTANCE, 39, 45, String.class, "chocsSurCases",
            false, "chocsSurCases", ResultatStepJeu.ListSPointPropertyConverter.class, List.class),
    idJoueursSubissantChoc = new Property<>(__INSTANCE, 40, 46, String.class, "idJoueursSubissantChoc",
            false, "idJoueursSubissantChoc", ListLongConverter.class, List.class),
    typeAnimationChoc = new Property<>(__INSTANCE, 41, 47, long.class, "typeAnimationChoc",
            false, "typeAnimationChoc", ResultatStepJeu.TypeAnimationChocConverter.class, TypeAnimationChoc.class),
    listeTypeAnimationChoc = new Property<>(__INSTANCE, 42, 54, String.class, "listeTypeAnimationChoc",
            false, "listeTypeAnimationChoc", ResultatStepJeu.ListTypeAnimationChocPropertyConverter.class, List.class),
    moteurDeJeuEnAttenteDeNotifFinAnimChoc = new Property<>(__INSTANCE, 43, 55, boolean.class, "moteurDeJeuEnAttenteDeNotifFinAnimChoc"),
    afficherFinDePartie = new Property<>(__INSTANCE, 44, 56, boolean.class, "afficherFinDePartie"),
    nouveauJoueurEnInteractionId = new Property<>(__INSTANCE, 45, 27, long.class, "nouveauJoueurEnInteractionId", true),
    nouveauJoueurPourLequelEstJoueeLInteractionId =  new Property<>(__INSTANCE, 46, 40, long.class, "nouveauJoueurPourLequelEstJoueeLInteractionId", true),
    joueurJouantLInteractionPourAdversaireId = new Property<>(__INSTANCE, 47, 43, long.class, "joueurJouantLInteractionPourAdversaireId", true),
    infosContextuellesLancerDesId = new Property<>(__INSTANCE, 48, 53, long.class, "infosContextuellesLancerDesId", true),
    identifiantLancerDesId = new Property<>(__INSTANCE, 49, 28, long.class, "identifiantLancerDesId", true);


    /**
     * Lists the 50 properties in ordinal order, so entry n is the property built with ordinal n; a
     * property added above must also be added here at the matching position. The unchecked
     * suppression is needed because Java cannot create a generic array, so a raw Property[] is
     * assigned to the typed field.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ResultatStepJeu>[] __ALL_PROPERTIES = new Property[]{
            id,
            stickyPartieId,
            infosALogguer,
            deplacerSticky,
            indicationsChocOuRaccourci,
            effacerIndicationChocOuRaccourci,
            centrerCameraSurSticky,
            caseOuSupprimerObjet,
            idJoueurLancantLesDes,
            desALancer,
            modificateurDesPourLancer,
            modificateurImplicite,
            idJoueurSelectionnantCase ,
            origineSelectionChemin,
            idJoueurSelectionnantChemin,
            casesSelectionnablesParChemin,
            listeContraintesChemin,
            cheminAnimationObjet,
            objetAAnimerSurChemin,
            choixPourAction,
            choixPourKlaxon,
            idJoueurChoixPourKlaxon,
            nbKlaxonsPossedes,
            klaxonPossedesParCoequipiers,
            ajouterObjetAuSol,
            objetAuSolASupprimer,
            obstaclesAuSolASupprimer,
            doubleDetenteTermineeSurObjetAuSol,
            cadeauASupprimerDeCase,
            cadeauxAAjouterAuSol,
            raccourciAInfecter,
            raccourciEstInfecte,
            idCloudInteractionDonneesAssociees,
            idCloudInteractionDeDelegationDonneesAssociees,
            interactionJoueePourAdversaire,
            debutNouveauTourDeJeu,
            numeroNouveauTourDeJeu,
            nombreTourDeJeu,
            idJoueurSubissantTrou,
            chocsSurCases,
            idJoueursSubissantChoc,
            typeAnimationChoc,
            listeTypeAnimationChoc,
            moteurDeJeuEnAttenteDeNotifFinAnimChoc,
            afficherFinDePartie,
            nouveauJoueurEnInteractionId,
            nouveauJoueurPourLequelEstJoueeLInteractionId,
            joueurJouantLInteractionPourAdversaireId,
            infosContextuellesLancerDesId,
            identifiantLancerDesId
    };

    /**
     * Primary key reported by getIdProperty; it is the only long-form Property whose id flag is
     * true.
     */
    public final static Property<ResultatStepJeu> __ID_PROPERTY = id;



    /**
     * To-one link to a Joueur whose target id is kept in nouveauJoueurEnInteractionId. The
     * anonymous getter gives the store the entity's ToOne field when it loads or saves the link.
     */
    public final static RelationInfo<ResultatStepJeu, Joueur> nouveauJoueurEnInteraction = new RelationInfo<>(__INSTANCE, Joueur_.__INSTANCE,
            nouveauJoueurEnInteractionId, new ToOneGetter<ResultatStepJeu>() {
        @Override
        public ToOne<Joueur> getToOne(ResultatStepJeu entity) {
            return entity.nouveauJoueurEnInteraction;
        }
    });

    /**
     * Second to-one link to Joueur. It follows the same pattern, keyed by
     * nouveauJoueurPourLequelEstJoueeLInteractionId and reading the entity field of the same name.
     */
    public final static RelationInfo<ResultatStepJeu, Joueur> nouveauJoueurPourLequelEstJoueeLInteraction = new RelationInfo<>(__INSTANCE,
            Joueur_.__INSTANCE, nouveauJoueurPourLequelEstJoueeLInteractionId, new ToOneGetter<ResultatStepJeu>() {
        @Override
        public ToOne<Joueur> getToOne(ResultatStepJeu entity) {
            return entity.nouveauJoueurPourLequelEstJoueeLInteraction;
        }
    });

    /**
     * Third to-one link to Joueur, keyed by joueurJouantLInteractionPourAdversaireId; the three
     * Joueur links are independent, so one object may point to different players through each.
     */
    public final static RelationInfo<ResultatStepJeu, Joueur> joueurJouantLInteractionPourAdversaire = new RelationInfo<>(__INSTANCE,
            Joueur_.__INSTANCE, joueurJouantLInteractionPourAdversaireId, new ToOneGetter<ResultatStepJeu>() {
        @Override
        public ToOne<Joueur> getToOne(ResultatStepJeu entity) {
            return entity.joueurJouantLInteractionPourAdversaire;
        }
    });

    /**
     * To-one link whose target is InfosContextuelles rather than Joueur, with the target id stored
     * in infosContextuellesLancerDesId.
     */
    public final static RelationInfo<ResultatStepJeu, InfosContextuelles> infosContextuellesLancerDes = new RelationInfo<>(__INSTANCE,
            InfosContextuelles_.__INSTANCE, infosContextuellesLancerDesId, new ToOneGetter<ResultatStepJeu>() {
        @Override
        public ToOne<InfosContextuelles> getToOne(ResultatStepJeu entity) {
            return entity.infosContextuellesLancerDes;
        }
    });

    /**
     * To-one link to IdentifiantLancerDes; its id property, identifiantLancerDesId, has ordinal
     * 49, the last entry of __ALL_PROPERTIES.
     */
    public final static RelationInfo<ResultatStepJeu, IdentifiantLancerDes> identifiantLancerDes = new RelationInfo<>(__INSTANCE, IdentifiantLancerDes_.__INSTANCE,
            identifiantLancerDesId, new ToOneGetter<ResultatStepJeu>() {
        @Override
        public ToOne<IdentifiantLancerDes> getToOne(ResultatStepJeu entity) {
            return entity.identifiantLancerDes;
        }
    });

    /**
     * To-many link to CaseCadeau with no id property on either side. The trailing 1 is the
     * relation id, so the links are kept in a separate relation table rather than in a column of
     * this entity. Unlike the other relations, the getter calls getListeCadeauxAAjouterAuSol()
     * instead of reading a field, so whatever that method returns is what the store sees.
     */
    public final static RelationInfo<ResultatStepJeu, CaseCadeau> listeCadeauxAAjouterAuSol = new RelationInfo<>(__INSTANCE, CaseCadeau_.__INSTANCE,
            new ToManyGetter<ResultatStepJeu>() {
                @Override
                public List<CaseCadeau> getToMany(ResultatStepJeu entity) {
                    return entity.getListeCadeauxAAjouterAuSol();
                }
            }, 1);

    /**
     * Backlink to-many: the list of CaseSelectionnableInformations is not stored on this entity.
     * It is found through each target's resultatStepJeuId property. The second getter returns the
     * target's ToOne back to this entity, so it is the resultatStepJeu link set on a
     * CaseSelectionnableInformations that places it in demanderSelectionCases.
     */
    public final static RelationInfo<ResultatStepJeu, CaseSelectionnableInformations> demanderSelectionCases = new RelationInfo<>(__INSTANCE, CaseSelectionnableInformations_.__INSTANCE,
            new ToManyGetter<ResultatStepJeu>() {
                @Override
                public List<CaseSelectionnableInformations> getToMany(ResultatStepJeu entity) {
                    return entity.demanderSelectionCases;
                }
            }, CaseSelectionnableInformations_.resultatStepJeuId, new ToOneGetter<CaseSelectionnableInformations>() {
        @Override
        public ToOne<ResultatStepJeu> getToOne(CaseSelectionnableInformations entity) {
            return entity.resultatStepJeu;
        }
    });

    /**
     * Returns the static array itself, not a copy, in the ordinal order set by the Property
     * constructors; the suppression mirrors the one on the array declaration.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Property<ResultatStepJeu>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Always the id property, through __ID_PROPERTY.
     */
    @Override
    public Property<ResultatStepJeu> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Gives the store the nested ResultatStepJeuIdGetter held in __ID_GETTER, which it uses to
     * read keys from objects.
     */
    @Override
    public IdGetter<ResultatStepJeu> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns the Factory created at class load, so cursors for this entity come from one shared
     * factory instance.
     */
    @Override
    public CursorFactory<ResultatStepJeu> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Storage name, equal to __ENTITY_NAME in this class.
     */
    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Class token of the entity, letting the store match ResultatStepJeu objects to this metadata.
     */
    @Override
    public Class<ResultatStepJeu> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Reports 11, the value held in __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads keys straight from the entity field instead of going through Property id, which keeps
     * the lookup a single field access.
     */
    static final class ResultatStepJeuIdGetter implements IdGetter<ResultatStepJeu> {
        @Override
        public long getId(ResultatStepJeu object) {
            // No null check is made, so passing a null object raises a NullPointerException here;
            // whatever value the id field holds is returned unchanged.
            return object.id;
        }
    }
}
