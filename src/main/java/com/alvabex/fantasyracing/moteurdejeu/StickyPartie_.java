/*
 * Describes to the ObjectBox store how StickyPartie objects are laid out. Each persisted field
 * gets a Property descriptor with its position, model id, Java type and name, plus a converter
 * where the stored type differs from the field type. RelationInfo constants then link StickyPartie
 * to other entities. To-one links keep the target id in one of the *Id properties. To-many lists
 * are found through a property on the target entity that points back at the partie. The EntityInfo
 * methods at the end only return these static constants, and because static fields initialize top
 * to bottom, the singleton must precede the properties, which must precede the array and relations
 * that use them.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur_;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu_;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur_;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant_;
import com.alvabex.fantasyracing.moteurdejeu.utils.IntegriteSvgPartie;
import com.alvabex.fantasyracing.moteurdejeu.utils.IntegriteSvgPartie_;
import com.alvabex.fantasyracing.moteurdejeu.utils.PhaseActionUtilitaire;
import com.alvabex.fantasyracing.moteurdejeu.utils.PhaseActionUtilitaire_;
import com.alvabex.fantasyracing.moteurdejeu.utils.PublicationFinDePartie;
import com.alvabex.fantasyracing.moteurdejeu.utils.PublicationFinDePartie_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Holds no per-object state: everything the store needs is in static constants, and the interface
 * methods just return them.
 */
public final class StickyPartie_ implements EntityInfo<StickyPartie> {

    /**
     * Database-side name of the entity, while __ENTITY_NAME is the Java-side name; both are
     * "StickyPartie", and getDbName and getEntityName return the literal rather than these fields,
     * so all four must change together.
     */
    public static final String __DB_NAME = "StickyPartie";

    /**
     * Numeric id of the entity in the model; getEntityId returns the literal 14 instead of this
     * field, so the two have to be kept equal.
     */
    public static final int __ENTITY_ID = 14;

    public static final String __ENTITY_NAME = "StickyPartie";

    public static final Class<StickyPartie> __ENTITY_CLASS = StickyPartie.class;

    /**
     * Factory the store calls to create StickyPartieCursor objects, which read and write rows of
     * this entity.
     */
    public static final CursorFactory<StickyPartie> __CURSOR_FACTORY = new StickyPartieCursor.Factory();

    /**
     * One getter instance, holding no state, is returned by getIdGetter on every call.
     */
    static final StickyPartie_.StickyPartieIdGetter __ID_GETTER = new StickyPartie_.StickyPartieIdGetter();

    /**
     * Owner passed as the first argument of every Property and RelationInfo below; if it were
     * declared after them, static initialization order would hand those constructors null.
     */
    public static final StickyPartie_ __INSTANCE = new StickyPartie_();

    /**
     * Arguments read as owner, ordinal, model id, Java type, name, id flag, database name; true
     * marks this as the primary key, and __ID_PROPERTY later points at this same object.
     */
    public static final Property<StickyPartie> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinals count up from 0 in declaration order, while model ids follow no order, as nomPartie
     * next shows with ordinal 2 but model id 43.
     */
    public static final Property<StickyPartie> onlineId = new Property<>(__INSTANCE, 1, 2, String.class, "onlineId");

    public static final Property<StickyPartie> nomPartie = new Property<>(__INSTANCE, 2, 43, String.class, "nomPartie");

    public static final Property<StickyPartie> nbToursDeJeu = new Property<>(__INSTANCE, 3, 3, int.class, "nbToursDeJeu");

    /**
     * Stored as a String column and converted to and from a List by ListLongConverter; the fourth
     * argument is the database type, the last two the converter and the field's Java type.
     */
    public static final Property<StickyPartie> toursRepopObjets = new Property<>(__INSTANCE, 4, 26, String.class, "toursRepopObjets", false, "toursRepopObjets",
            com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter.class, List.class);

    public static final Property<StickyPartie> numeroTourCourant = new Property<>(__INSTANCE, 5, 4, int.class, "numeroTourCourant");

    /**
     * Kept as an int in the database; StepsTourDeJeuConverter maps that int to and from a
     * StepsTourDeJeu value.
     */
    public static final Property<StickyPartie> stepJeuCourant = new Property<>(__INSTANCE, 6, 5, int.class, "stepJeuCourant", false, "stepJeuCourant",
            com.alvabex.fantasyracing.moteurdejeu.SequencementSteps.StepsTourDeJeuConverter.class, com.alvabex.fantasyracing.moteurdejeu.SequencementSteps.StepsTourDeJeu.class);

    public static final Property<StickyPartie> numeroJoueurCourant = new Property<>(__INSTANCE, 7, 6, int.class, "numeroJoueurCourant");

    public static final Property<StickyPartie> nbLignes = new Property<>(__INSTANCE, 8, 7, int.class, "nbLignes");

    /**
     * Same String-plus-ListLongConverter pattern as toursRepopObjets; listeIdsJoueursDeplaces and
     * listeIdsJoueursEnAttenteChoc use it too.
     */
    public static final Property<StickyPartie> ordreDeJeu = new Property<>(__INSTANCE, 9, 8, String.class, "ordreDeJeu", false, "ordreDeJeu",
            com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter.class, List.class);

    public static final Property<StickyPartie> listeIdsJoueursDeplaces = new Property<>(__INSTANCE, 10, 9, String.class, "listeIdsJoueursDeplaces", false, "listeIdsJoueursDeplaces",
            com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter.class, List.class);

    /**
     * An SPoint held in a single int column, converted in both directions by SPointConverter.
     */
    public static final Property<StickyPartie> origineDeplacementJoueur = new Property<>(__INSTANCE, 11, 10, int.class, "origineDeplacementJoueur", false, "origineDeplacementJoueur",
            com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint.SPointConverter.class, com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint.class);

    /**
     * Holds the target id of the finDeplacementJoueur to-one declared further down; unlike the
     * relation ids at ordinals 39 to 46, it is built without a trailing flag.
     */
    public static final Property<StickyPartie> finDeplacementJoueurId = new Property<>(__INSTANCE, 12, 11, long.class, "finDeplacementJoueurId");

    /**
     * Plain long column: no RelationInfo uses it, so the store does not tie its value to any
     * Joueur row; the same holds for idJoueurAttaque and idJoueurEnDeplacement.
     */
    public static final Property<StickyPartie> idJoueurEnCoursDeResolutionDAction = new Property<>(__INSTANCE, 13, 12, long.class, "idJoueurEnCoursDeResolutionDAction");

    public static final Property<StickyPartie> idJoueurAttaque = new Property<>(__INSTANCE, 14, 13, long.class, "idJoueurAttaque");

    public static final Property<StickyPartie> idJoueurEnDeplacement = new Property<>(__INSTANCE, 15, 15, long.class, "idJoueurEnDeplacement");

    /**
     * StickyMoteur enum value stored as an int through
     * RaisonAttenteRetourMoteurGraphiqueConverter.
     */
    public static final Property<StickyPartie> raisonAttenteRetourMoteurGraphique = new Property<>(__INSTANCE, 16, 16, int.class, "raisonAttenteRetourMoteurGraphique", false, "raisonAttenteRetourMoteurGraphique",
            StickyMoteur.RaisonAttenteRetourMoteurGraphiqueConverter.class, StickyMoteur.RaisonAttenteRetourMoteurGraphique.class);

    public static final Property<StickyPartie> typeFinDeDeplacementEnCours = new Property<>(__INSTANCE, 17, 17, int.class, "typeFinDeDeplacementEnCours", false, "typeFinDeDeplacementEnCours",
            StickyMoteur.RaisonAttenteRetourMoteurGraphiqueConverter.class, StickyMoteur.RaisonAttenteRetourMoteurGraphique.class);

    public static final Property<StickyPartie> indexJoueurActif = new Property<>(__INSTANCE, 18, 18, int.class, "indexJoueurActif");

    public static final Property<StickyPartie> chocEnAttenteDeKlaxonEstUnGrosChoc = new Property<>(__INSTANCE, 19, 19, boolean.class, "chocEnAttenteDeKlaxonEstUnGrosChoc");

    /**
     * Ordinal 20 follows the field order, while its model id 35 is independent of that position.
     */
    public static final Property<StickyPartie> idDeplacementProvoqueEnAttenteDeKlaxon = new Property<>(__INSTANCE, 20, 35, long.class, "idDeplacementProvoqueEnAttenteDeKlaxon");

    /**
     * TypeObjet value kept as an int, converted by TypeObjetConverter.
     */
    public static final Property<StickyPartie> objetEnCoursDUtilisationParJoueur = new Property<>(__INSTANCE, 21, 20, int.class, "objetEnCoursDUtilisationParJoueur", false, "objetEnCoursDUtilisationParJoueur",
            com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet.TypeObjetConverter.class, com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet.TypeObjet.class);

    /**
     * List of SPoint kept in one String column by the converter nested in ResultatStepJeu.
     */
    public static final Property<StickyPartie> cheminPourObjetEnCoursDUtilisation = new Property<>(__INSTANCE, 22, 27, String.class, "cheminPourObjetEnCoursDUtilisation", false, "cheminPourObjetEnCoursDUtilisation",
            com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu.ListSPointPropertyConverter.class, List.class);

    public static final Property<StickyPartie> porteeMaximaleObjetEnCoursDUtilisation = new Property<>(__INSTANCE, 23, 28, int.class, "porteeMaximaleObjetEnCoursDUtilisation");

    public static final Property<StickyPartie> partieEsTerminee = new Property<>(__INSTANCE, 24, 21, boolean.class, "partieEsTerminee");

    public static final Property<StickyPartie> partieEstClose = new Property<>(__INSTANCE, 25, 32, boolean.class, "partieEstClose");

    public static final Property<StickyPartie> publicationDesResultatsEnCours = new Property<>(__INSTANCE, 26, 33, boolean.class, "publicationDesResultatsEnCours");

    public static final Property<StickyPartie> moteurVersion = new Property<>(__INSTANCE, 27, 29, int.class, "moteurVersion");

    public static final Property<StickyPartie> bonusMalusObjetsActives = new Property<>(__INSTANCE, 28, 30, boolean.class, "bonusMalusObjetsActives");

    /**
     * StickyMoteur.AttenteRetourServeur value stored as an int via AttenteRetourServeurConverter.
     */
    public static final Property<StickyPartie> attenteServeurCourante = new Property<>(__INSTANCE, 29, 36, int.class, "attenteServeurCourante", false, "attenteServeurCourante",
            StickyMoteur.AttenteRetourServeurConverter.class, StickyMoteur.AttenteRetourServeur.class);

    public static final Property<StickyPartie> cptNvJoueurEnInteraction = new Property<>(__INSTANCE, 30, 37, int.class, "cptNvJoueurEnInteraction");

    /**
     * Like idJoueurAttaque, a bare long with no relation attached.
     */
    public static final Property<StickyPartie> idJoueurEnInteraction = new Property<>(__INSTANCE, 31, 38, long.class, "idJoueurEnInteraction");

    public static final Property<StickyPartie> idJoueurVictimeVol = new Property<>(__INSTANCE, 32, 51, long.class, "idJoueurVictimeVol");

    public static final Property<StickyPartie> versionForceReset = new Property<>(__INSTANCE, 33, 47, int.class, "versionForceReset");

    public static final Property<StickyPartie> jouerDepProvoquesPourAdversaires = new Property<>(__INSTANCE, 34, 49, boolean.class, "jouerDepProvoquesPourAdversaires");

    public static final Property<StickyPartie> dateFinDePartie = new Property<>(__INSTANCE, 35, 50, long.class, "dateFinDePartie");

    public static final Property<StickyPartie> partieEnEquipe = new Property<>(__INSTANCE, 36, 52, boolean.class, "partieEnEquipe");

    public static final Property<StickyPartie> partieEnUnContreUn = new Property<>(__INSTANCE, 37, 54, boolean.class, "partieEnUnContreUn");

    public static final Property<StickyPartie> listeIdsJoueursEnAttenteChoc = new Property<>(__INSTANCE, 38, 55, String.class, "listeIdsJoueursEnAttenteChoc", false, "listeIdsJoueursEnAttenteChoc",
            com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter.class, List.class);

    /**
     * Built with ObjectBox's six-argument constructor, whose trailing true marks the property as
     * virtual: StickyPartie needs no field for it, the value is held by the futurResultatStepJeu
     * ToOne, and the RelationInfo below uses it as its target-id column. The same applies to
     * ordinals 40 to 46.
     */
    public static final Property<StickyPartie> futurResultatStepJeuId = new Property<>(__INSTANCE, 39, 23, long.class, "futurResultatStepJeuId", true);

    public static final Property<StickyPartie> resultatStepJeuPostPubNvJoueurActifId = new Property<>(__INSTANCE, 40, 41, long.class, "resultatStepJeuPostPubNvJoueurActifId", true);

    public static final Property<StickyPartie> svgDernierResultatStepJeuCalculeId = new Property<>(__INSTANCE, 41, 24, long.class, "svgDernierResultatStepJeuCalculeId", true);

    public static final Property<StickyPartie> phaseActionUtilitaireId = new Property<>(__INSTANCE, 42, 25, long.class, "phaseActionUtilitaireId", true);

    public static final Property<StickyPartie> integriteSvgPartieId = new Property<>(__INSTANCE, 43, 44, long.class, "integriteSvgPartieId", true);

    public static final Property<StickyPartie> publicationFinDePartieId = new Property<>(__INSTANCE, 44, 34, long.class, "publicationFinDePartieId", true);

    public static final Property<StickyPartie> cptJoueurEnInteractionDistantId = new Property<>(__INSTANCE, 45, 48, long.class, "cptJoueurEnInteractionDistantId", true);

    public static final Property<StickyPartie> parametrageDesId = new Property<>(__INSTANCE, 46, 40, long.class, "parametrageDesId", true);

    /**
     * Forty-seven entries in ordinal order, so entry i has ordinal i, from id at 0 to
     * parametrageDesId at 46; a new property needs the next ordinal and its place at the end here.
     * A raw Property[] is assigned because a generic array cannot be created directly, hence the
     * unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    public static final Property<StickyPartie>[] __ALL_PROPERTIES = new Property[]{
            id,
            onlineId,
            nomPartie,
            nbToursDeJeu,
            toursRepopObjets,
            numeroTourCourant,
            stepJeuCourant,
            numeroJoueurCourant,
            nbLignes,
            ordreDeJeu,
            listeIdsJoueursDeplaces,
            origineDeplacementJoueur,
            finDeplacementJoueurId,
            idJoueurEnCoursDeResolutionDAction,
            idJoueurAttaque,
            idJoueurEnDeplacement,
            raisonAttenteRetourMoteurGraphique,
            typeFinDeDeplacementEnCours,
            indexJoueurActif,
            chocEnAttenteDeKlaxonEstUnGrosChoc,
            idDeplacementProvoqueEnAttenteDeKlaxon,
            objetEnCoursDUtilisationParJoueur,
            cheminPourObjetEnCoursDUtilisation,
            porteeMaximaleObjetEnCoursDUtilisation,
            partieEsTerminee,
            partieEstClose,
            publicationDesResultatsEnCours,
            moteurVersion,
            bonusMalusObjetsActives,
            attenteServeurCourante,
            cptNvJoueurEnInteraction,
            idJoueurEnInteraction,
            idJoueurVictimeVol,
            versionForceReset,
            jouerDepProvoquesPourAdversaires,
            dateFinDePartie,
            partieEnEquipe,
            partieEnUnContreUn,
            listeIdsJoueursEnAttenteChoc,
            futurResultatStepJeuId,
            resultatStepJeuPostPubNvJoueurActifId,
            svgDernierResultatStepJeuCalculeId,
            phaseActionUtilitaireId,
            integriteSvgPartieId,
            publicationFinDePartieId,
            cptJoueurEnInteractionDistantId,
            parametrageDesId
    };

    /**
     * Same object as id; placed after it because a forward reference would read null during static
     * initialization.
     */
    public static final Property<StickyPartie> __ID_PROPERTY = id;

    /**
     * To-one from StickyPartie to a CaseSelectionnableInformations, keeping the target id in
     * finDeplacementJoueurId; the getter gives the store the ToOne object held on each entity.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, CaseSelectionnableInformations> finDeplacementJoueur =
            new RelationInfo<>(__INSTANCE, CaseSelectionnableInformations_.__INSTANCE,
                    finDeplacementJoueurId,
                    new ToOneGetter<StickyPartie>() {
                        @Override
                        public io.objectbox.relation.ToOne<CaseSelectionnableInformations> getToOne(StickyPartie entity) {
                            // Direct field access, so StickyPartie must keep this field visible
                            // inside its package.
                            return entity.finDeplacementJoueur;
                        }
                    }
            );

    /**
     * Three to-one relations target ResultatStepJeu, each with its own id property, so a partie
     * can reference three different results or the same one more than once.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, ResultatStepJeu> futurResultatStepJeu =
            new RelationInfo<>(__INSTANCE, ResultatStepJeu_.__INSTANCE,
                    futurResultatStepJeuId,
                    new ToOneGetter<StickyPartie>() {
                        @Override
                        public io.objectbox.relation.ToOne<ResultatStepJeu> getToOne(StickyPartie entity) {
                            return entity.futurResultatStepJeu;
                        }
                    }
            );

    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, ResultatStepJeu> resultatStepJeuPostPubNvJoueurActif =
            new RelationInfo<>(__INSTANCE, ResultatStepJeu_.__INSTANCE,
                    resultatStepJeuPostPubNvJoueurActifId,
                    new ToOneGetter<StickyPartie>() {
                        @Override
                        public io.objectbox.relation.ToOne<ResultatStepJeu> getToOne(StickyPartie entity) {
                            return entity.resultatStepJeuPostPubNvJoueurActif;
                        }
                    }
            );

    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, ResultatStepJeu> svgDernierResultatStepJeuCalcule =
            new RelationInfo<>(__INSTANCE, ResultatStepJeu_.__INSTANCE,
                    svgDernierResultatStepJeuCalculeId,
                    new ToOneGetter<StickyPartie>() {
                        @Override
                        public io.objectbox.relation.ToOne<ResultatStepJeu> getToOne(StickyPartie entity) {
                            return entity.svgDernierResultatStepJeuCalcule;
                        }
                    }
            );

    /**
     * Links to a PhaseActionUtilitaire row through the virtual phaseActionUtilitaireId.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, PhaseActionUtilitaire> phaseActionUtilitaire =
            new RelationInfo<>(__INSTANCE, PhaseActionUtilitaire_.__INSTANCE,
                    phaseActionUtilitaireId,
                    new ToOneGetter<StickyPartie>() {
                        @Override
                        public io.objectbox.relation.ToOne<PhaseActionUtilitaire> getToOne(StickyPartie entity) {
                            return entity.phaseActionUtilitaire;
                        }
                    }
            );

    /**
     * Target id kept in integriteSvgPartieId, ordinal 43.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, IntegriteSvgPartie> integriteSvgPartie =
            new RelationInfo<>(__INSTANCE, IntegriteSvgPartie_.__INSTANCE,
                    integriteSvgPartieId,
                    new ToOneGetter<StickyPartie>() {
                        @Override
                        public io.objectbox.relation.ToOne<IntegriteSvgPartie> getToOne(StickyPartie entity) {
                            return entity.integriteSvgPartie;
                        }
                    }
            );

    /**
     * Target id kept in publicationFinDePartieId, ordinal 44.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, PublicationFinDePartie> publicationFinDePartie =
            new RelationInfo<>(__INSTANCE, PublicationFinDePartie_.__INSTANCE,
                    publicationFinDePartieId,
                    new ToOneGetter<StickyPartie>() {
                        @Override
                        public io.objectbox.relation.ToOne<PublicationFinDePartie> getToOne(StickyPartie entity) {
                            return entity.publicationFinDePartie;
                        }
                    }
            );

    /**
     * Field name cptJoueurEnInteractionDistant differs from the target type
     * CptNvJoueurEnInteractionDistant; the id property uses the field's name.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, CptNvJoueurEnInteractionDistant> cptJoueurEnInteractionDistant =
            new RelationInfo<>(__INSTANCE, CptNvJoueurEnInteractionDistant_.__INSTANCE,
                    cptJoueurEnInteractionDistantId,
                    new ToOneGetter<StickyPartie>() {
                        @Override
                        public io.objectbox.relation.ToOne<CptNvJoueurEnInteractionDistant> getToOne(StickyPartie entity) {
                            return entity.cptJoueurEnInteractionDistant;
                        }
                    }
            );

    /**
     * Last to-one here; its id property parametrageDesId is also the last entry of
     * __ALL_PROPERTIES.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, ParametrageDes> parametrageDes =
            new RelationInfo<>(__INSTANCE, ParametrageDes_.__INSTANCE,
                    parametrageDesId,
                    new ToOneGetter<StickyPartie>() {
                        @Override
                        public io.objectbox.relation.ToOne<ParametrageDes> getToOne(StickyPartie entity) {
                            return entity.parametrageDes;
                        }
                    }
            );

    /**
     * To-many with no column on StickyPartie: the list is made of CaseCadeau rows whose
     * stickyPartieId equals this partie's id. The ToManyGetter returns the list held on the
     * partie, and the ToOneGetter returns the back link on each CaseCadeau.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, CaseCadeau> listeCasesCadeaux =
            new RelationInfo<>(__INSTANCE, CaseCadeau_.__INSTANCE,
                    new ToManyGetter<StickyPartie>() {
                        @Override
                        public List<CaseCadeau> getToMany(StickyPartie entity) {
                            return entity.listeCasesCadeaux;
                        }
                    }, CaseCadeau_.stickyPartieId,
                    new ToOneGetter<CaseCadeau>() {
                        @Override
                        public io.objectbox.relation.ToOne<StickyPartie> getToOne(CaseCadeau entity) {
                            // Read from another package, so CaseCadeau must expose stickyPartie as
                            // a public field.
                            return entity.stickyPartie;
                        }
                    });

    /**
     * Same backlink shape as listeCasesCadeaux, resolved through CaseObstacle_.stickyPartieId.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, CaseObstacle> listeCasesObstacles =
            new RelationInfo<>(__INSTANCE, CaseObstacle_.__INSTANCE,
                    new ToManyGetter<StickyPartie>() {
                        @Override
                        public List<CaseObstacle> getToMany(StickyPartie entity) {
                            return entity.listeCasesObstacles;
                        }
                    }, CaseObstacle_.stickyPartieId,
                    new ToOneGetter<CaseObstacle>() {
                        @Override
                        public io.objectbox.relation.ToOne<StickyPartie> getToOne(CaseObstacle entity) {
                            return entity.stickyPartie;
                        }
                    });

    /**
     * Joueur rows belong to this list when their stickyPartieId is this partie's id.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, Joueur> listeJoueurs =
            new RelationInfo<>(__INSTANCE, Joueur_.__INSTANCE,
                    new ToManyGetter<StickyPartie>() {
                        @Override
                        public List<Joueur> getToMany(StickyPartie entity) {
                            return entity.listeJoueurs;
                        }
                    }, Joueur_.stickyPartieId,
                    new ToOneGetter<Joueur>() {
                        @Override
                        public io.objectbox.relation.ToOne<StickyPartie> getToOne(Joueur entity) {
                            return entity.stickyPartie;
                        }
                    });

    /**
     * Resolved through stickyPartie_CaseArretPourCadeauRelationId, not a stickyPartieId, so a
     * CaseSelectionnableInformations is in this list only when that particular to-one points at
     * the partie; being the finDeplacementJoueur target does not add it here.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, CaseSelectionnableInformations> listeCasesArretPourCadeau =
            new RelationInfo<>(__INSTANCE, CaseSelectionnableInformations_.__INSTANCE,
                    new ToManyGetter<StickyPartie>() {
                        @Override
                        public List<CaseSelectionnableInformations> getToMany(StickyPartie entity) {
                            return entity.listeCasesArretPourCadeau;
                        }
                    }, CaseSelectionnableInformations_.stickyPartie_CaseArretPourCadeauRelationId,
                    new ToOneGetter<CaseSelectionnableInformations>() {
                        @Override
                        public io.objectbox.relation.ToOne<StickyPartie> getToOne(CaseSelectionnableInformations entity) {
                            return entity.stickyPartie_CaseArretPourCadeauRelation;
                        }
                    });

    /**
     * DeplacementsProvoquesJoueur comes from a subpackage; its back link is found through
     * stickyPartieId.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, DeplacementsProvoquesJoueur> listeDeplacementsProvoquesJoueurs =
            new RelationInfo<>(__INSTANCE, DeplacementsProvoquesJoueur_.__INSTANCE,
                    new ToManyGetter<StickyPartie>() {
                        @Override
                        public List<DeplacementsProvoquesJoueur> getToMany(StickyPartie entity) {
                            return entity.listeDeplacementsProvoquesJoueurs;
                        }
                    }, DeplacementsProvoquesJoueur_.stickyPartieId,
                    new ToOneGetter<DeplacementsProvoquesJoueur>() {
                        @Override
                        public io.objectbox.relation.ToOne<StickyPartie> getToOne(DeplacementsProvoquesJoueur entity) {
                            return entity.stickyPartie;
                        }
                    });

    /**
     * Target type lives in this same package; entries are the StickyPartieDebugInfo rows whose
     * stickyPartieId matches.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<StickyPartie, StickyPartieDebugInfo> stickyPartieDebugInfos =
            new RelationInfo<>(__INSTANCE, StickyPartieDebugInfo_.__INSTANCE,
                    new ToManyGetter<StickyPartie>() {
                        @Override
                        public List<StickyPartieDebugInfo> getToMany(StickyPartie entity) {
                            return entity.stickyPartieDebugInfos;
                        }
                    }, StickyPartieDebugInfo_.stickyPartieId,
                    new ToOneGetter<StickyPartieDebugInfo>() {
                        @Override
                        public io.objectbox.relation.ToOne<StickyPartie> getToOne(StickyPartieDebugInfo entity) {
                            return entity.stickyPartie;
                        }
                    });

    /**
     * Returns a literal equal to __ENTITY_NAME.
     */
    @Override
    public String getEntityName() {
        return "StickyPartie";
    }

    @Override
    public int getEntityId() {
        return 14;
    }

    @Override
    public Class<StickyPartie> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "StickyPartie";
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property<StickyPartie>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StickyPartie> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<StickyPartie> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<StickyPartie> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Maps an object to its primary key; the store reads ids through this for puts and relations.
     */
    static final class StickyPartieIdGetter implements IdGetter<StickyPartie> {
        @Override
        public long getId(StickyPartie object) {
            // Reads the long field straight from the object; an id of 0 is returned as is, which
            // ObjectBox treats as an object not yet stored.
            return object.id;
        }
    }

}
