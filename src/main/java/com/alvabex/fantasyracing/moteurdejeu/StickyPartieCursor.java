/*
 * Writes StickyPartie objects into an ObjectBox store through the low-level Cursor API. The put
 * method first stores each to-one relation target that still needs writing, each through its own
 * short-lived cursor, so the target ids exist before the parent row is built. It then fills the
 * row in a chain of collect calls on the same native cursor: the first call opens it with
 * PUT_FLAG_FIRST and the last one closes it with PUT_FLAG_COMPLETE and returns the assigned id.
 * Lists, points and enums pass through per-property converters. After the row is written, the
 * entity gets its id and store reference, and its to-many lists are saved. The nested Factory lets
 * the store build this cursor for a given transaction.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant;
import com.alvabex.fantasyracing.moteurdejeu.utils.IntegriteSvgPartie;
import com.alvabex.fantasyracing.moteurdejeu.utils.PhaseActionUtilitaire;
import com.alvabex.fantasyracing.moteurdejeu.utils.PublicationFinDePartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Cursor bound to one transaction and one native cursor handle, so an instance is only used within
 * the transaction it was created for.
 */
public final class StickyPartieCursor extends Cursor<StickyPartie> {

    /**
     * Reads the entity's id field. getId relies on it, and the store uses getId to tell new
     * objects (id 0) from existing ones.
     */
    private static final StickyPartie_.StickyPartieIdGetter ID_GETTER = StickyPartie_.__ID_GETTER;

    /**
     * Property ids from the StickyPartie_ model. Each collect call takes them in pairs with their
     * values, and a slot whose id is 0 is ignored, which is how null values are left out of the
     * row.
     */
    private final static int __ID_onlineId = StickyPartie_.onlineId.id;
    private final static int __ID_nomPartie = StickyPartie_.nomPartie.id;
    private final static int __ID_nbToursDeJeu = StickyPartie_.nbToursDeJeu.id;
    private final static int __ID_toursRepopObjets = StickyPartie_.toursRepopObjets.id;
    private final static int __ID_numeroTourCourant = StickyPartie_.numeroTourCourant.id;
    private final static int __ID_stepJeuCourant = StickyPartie_.stepJeuCourant.id;
    private final static int __ID_numeroJoueurCourant = StickyPartie_.numeroJoueurCourant.id;
    private final static int __ID_nbLignes = StickyPartie_.nbLignes.id;
    private final static int __ID_ordreDeJeu = StickyPartie_.ordreDeJeu.id;
    private final static int __ID_listeIdsJoueursDeplaces = StickyPartie_.listeIdsJoueursDeplaces.id;
    private final static int __ID_origineDeplacementJoueur = StickyPartie_.origineDeplacementJoueur.id;
    private final static int __ID_finDeplacementJoueurId = StickyPartie_.finDeplacementJoueurId.id;
    private final static int __ID_idJoueurEnCoursDeResolutionDAction = StickyPartie_.idJoueurEnCoursDeResolutionDAction.id;
    private final static int __ID_idJoueurAttaque = StickyPartie_.idJoueurAttaque.id;
    private final static int __ID_idJoueurEnDeplacement = StickyPartie_.idJoueurEnDeplacement.id;
    private final static int __ID_raisonAttenteRetourMoteurGraphique = StickyPartie_.raisonAttenteRetourMoteurGraphique.id;
    private final static int __ID_typeFinDeDeplacementEnCours = StickyPartie_.typeFinDeDeplacementEnCours.id;
    private final static int __ID_indexJoueurActif = StickyPartie_.indexJoueurActif.id;
    private final static int __ID_chocEnAttenteDeKlaxonEstUnGrosChoc = StickyPartie_.chocEnAttenteDeKlaxonEstUnGrosChoc.id;
    private final static int __ID_idDeplacementProvoqueEnAttenteDeKlaxon = StickyPartie_.idDeplacementProvoqueEnAttenteDeKlaxon.id;
    private final static int __ID_objetEnCoursDUtilisationParJoueur = StickyPartie_.objetEnCoursDUtilisationParJoueur.id;
    private final static int __ID_cheminPourObjetEnCoursDUtilisation = StickyPartie_.cheminPourObjetEnCoursDUtilisation.id;
    private final static int __ID_porteeMaximaleObjetEnCoursDUtilisation = StickyPartie_.porteeMaximaleObjetEnCoursDUtilisation.id;
    private final static int __ID_partieEsTerminee = StickyPartie_.partieEsTerminee.id;
    private final static int __ID_partieEstClose = StickyPartie_.partieEstClose.id;
    private final static int __ID_publicationDesResultatsEnCours = StickyPartie_.publicationDesResultatsEnCours.id;
    private final static int __ID_moteurVersion = StickyPartie_.moteurVersion.id;
    private final static int __ID_bonusMalusObjetsActives = StickyPartie_.bonusMalusObjetsActives.id;
    private final static int __ID_attenteServeurCourante = StickyPartie_.attenteServeurCourante.id;
    private final static int __ID_cptNvJoueurEnInteraction = StickyPartie_.cptNvJoueurEnInteraction.id;
    private final static int __ID_idJoueurEnInteraction = StickyPartie_.idJoueurEnInteraction.id;
    private final static int __ID_idJoueurVictimeVol = StickyPartie_.idJoueurVictimeVol.id;
    private final static int __ID_versionForceReset = StickyPartie_.versionForceReset.id;
    private final static int __ID_jouerDepProvoquesPourAdversaires = StickyPartie_.jouerDepProvoquesPourAdversaires.id;
    private final static int __ID_dateFinDePartie = StickyPartie_.dateFinDePartie.id;
    private final static int __ID_partieEnEquipe = StickyPartie_.partieEnEquipe.id;
    private final static int __ID_partieEnUnContreUn = StickyPartie_.partieEnUnContreUn.id;
    private final static int __ID_listeIdsJoueursEnAttenteChoc = StickyPartie_.listeIdsJoueursEnAttenteChoc.id;
    private final static int __ID_futurResultatStepJeuId = StickyPartie_.futurResultatStepJeuId.id;
    private final static int __ID_resultatStepJeuPostPubNvJoueurActifId = StickyPartie_.resultatStepJeuPostPubNvJoueurActifId.id;
    private final static int __ID_svgDernierResultatStepJeuCalculeId = StickyPartie_.svgDernierResultatStepJeuCalculeId.id;
    private final static int __ID_phaseActionUtilitaireId = StickyPartie_.phaseActionUtilitaireId.id;
    private final static int __ID_integriteSvgPartieId = StickyPartie_.integriteSvgPartieId.id;
    private final static int __ID_publicationFinDePartieId = StickyPartie_.publicationFinDePartieId.id;
    private final static int __ID_cptJoueurEnInteractionDistantId = StickyPartie_.cptJoueurEnInteractionDistantId.id;
    private final static int __ID_parametrageDesId = StickyPartie_.parametrageDesId.id;

    /**
     * Converters are held per cursor and per property, so even properties of the same type, such
     * as the three List<Long> fields, each use their own instance.
     */
    private final ListLongConverter toursRepopObjetsConverter = new ListLongConverter();

    private final SequencementSteps.StepsTourDeJeuConverter stepJeuCourantConverter = new SequencementSteps.StepsTourDeJeuConverter();

    private final ListLongConverter ordreDeJeuConverter = new ListLongConverter();

    private final ListLongConverter listeIdsJoueursDeplacesConverter = new ListLongConverter();

    private final SPoint.SPointConverter origineDeplacementJoueurConverter = new SPoint.SPointConverter();

    private final StickyMoteur.RaisonAttenteRetourMoteurGraphiqueConverter raisonAttenteRetourMoteurGraphiqueConverter = new StickyMoteur.RaisonAttenteRetourMoteurGraphiqueConverter();

    /**
     * typeFinDeDeplacementEnCours holds the same enum type as raisonAttenteRetourMoteurGraphique,
     * so both go through the same converter class, each with its own instance.
     */
    private final StickyMoteur.RaisonAttenteRetourMoteurGraphiqueConverter typeFinDeDeplacementEnCoursConverter = new StickyMoteur.RaisonAttenteRetourMoteurGraphiqueConverter();

    private final Objet.TypeObjetConverter objetEnCoursDUtilisationParJoueurConverter = new Objet.TypeObjetConverter();

    private final ResultatStepJeu.ListSPointPropertyConverter cheminPourObjetEnCoursDUtilisationConverter = new ResultatStepJeu.ListSPointPropertyConverter();

    /**
     * Turns the server-wait enum into the Integer that is stored in an int slot further down.
     */
    private final StickyMoteur.AttenteRetourServeurConverter attenteServeurCouranteConverter = new StickyMoteur.AttenteRetourServeurConverter();

    private final ListLongConverter listeIdsJoueursEnAttenteChocConverter = new ListLongConverter();

    /**
     * Passes the entity's model description, StickyPartie_.__INSTANCE, so the base cursor knows
     * which box and properties it is writing.
     */
    public StickyPartieCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StickyPartie_.__INSTANCE, boxStore);
    }

    /**
     * Only reads the id; it does not touch the database.
     */
    @Override
    public long getId(StickyPartie entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(StickyPartie entity) {
        // Each to-one relation is handled before the row is written. When
        // internalRequiresPutTarget reports a target that is new or changed, the target is stored
        // through a cursor for its own entity class, so its id is known when getTargetId is read
        // further down. The finally block closes that cursor even if the put throws, so no native
        // cursor is left open inside the transaction.
        ToOne<CaseSelectionnableInformations> relationToOne = entity.finDeplacementJoueur;
        if (relationToOne != null && relationToOne.internalRequiresPutTarget()) {
            Cursor<CaseSelectionnableInformations> targetCursor = getRelationTargetCursor(CaseSelectionnableInformations.class);
            try {
                relationToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // The three ResultatStepJeu relations are checked one by one, and each opens and closes
        // its own cursor rather than sharing one.
        ToOne<ResultatStepJeu> relationToOne1 = entity.futurResultatStepJeu;
        if (relationToOne1 != null && relationToOne1.internalRequiresPutTarget()) {
            Cursor<ResultatStepJeu> targetCursor = getRelationTargetCursor(ResultatStepJeu.class);
            try {
                relationToOne1.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<ResultatStepJeu> relationToOne2 = entity.resultatStepJeuPostPubNvJoueurActif;
        if (relationToOne2 != null && relationToOne2.internalRequiresPutTarget()) {
            Cursor<ResultatStepJeu> targetCursor = getRelationTargetCursor(ResultatStepJeu.class);
            try {
                relationToOne2.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<ResultatStepJeu> relationToOne3 = entity.svgDernierResultatStepJeuCalcule;
        if (relationToOne3 != null && relationToOne3.internalRequiresPutTarget()) {
            Cursor<ResultatStepJeu> targetCursor = getRelationTargetCursor(ResultatStepJeu.class);
            try {
                relationToOne3.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // The remaining relations follow the same pattern, each with a cursor typed to its own
        // target class.
        ToOne<PhaseActionUtilitaire> relationToOne4 = entity.phaseActionUtilitaire;
        if (relationToOne4 != null && relationToOne4.internalRequiresPutTarget()) {
            Cursor<PhaseActionUtilitaire> targetCursor = getRelationTargetCursor(PhaseActionUtilitaire.class);
            try {
                relationToOne4.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<IntegriteSvgPartie> relationToOne5 = entity.integriteSvgPartie;
        if (relationToOne5 != null && relationToOne5.internalRequiresPutTarget()) {
            Cursor<IntegriteSvgPartie> targetCursor = getRelationTargetCursor(IntegriteSvgPartie.class);
            try {
                relationToOne5.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<PublicationFinDePartie> relationToOne6 = entity.publicationFinDePartie;
        if (relationToOne6 != null && relationToOne6.internalRequiresPutTarget()) {
            Cursor<PublicationFinDePartie> targetCursor = getRelationTargetCursor(PublicationFinDePartie.class);
            try {
                relationToOne6.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<CptNvJoueurEnInteractionDistant> relationToOne7 = entity.cptJoueurEnInteractionDistant;
        if (relationToOne7 != null && relationToOne7.internalRequiresPutTarget()) {
            Cursor<CptNvJoueurEnInteractionDistant> targetCursor = getRelationTargetCursor(CptNvJoueurEnInteractionDistant.class);
            try {
                relationToOne7.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<ParametrageDes> relationToOne8 = entity.parametrageDes;
        if (relationToOne8 != null && relationToOne8.internalRequiresPutTarget()) {
            Cursor<ParametrageDes> targetCursor = getRelationTargetCursor(ParametrageDes.class);
            try {
                relationToOne8.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Holds the id returned by the final collect call. It equals entity.id for an existing
        // object and is a new value when entity.id was 0.
        long __assignedId;
        String onlineId = entity.onlineId;
        // A null string gets property id 0, so its slot is skipped and the property is left
        // without a value instead of being written as empty text.
        int __id1 = onlineId != null ? __ID_onlineId : 0;
        String nomPartie = entity.nomPartie;
        int __id2 = nomPartie != null ? __ID_nomPartie : 0;
        List<Long> toursRepopObjets = entity.toursRepopObjets;
        // A null list is skipped the same way, and the converter only runs when the list is
        // present. For example, if ordreDeJeu is null, __id9 is 0 and null goes into the slot.
        int __id4 = toursRepopObjets != null ? __ID_toursRepopObjets : 0;
        List<Long> ordreDeJeu = entity.ordreDeJeu;
        int __id9 = ordreDeJeu != null ? __ID_ordreDeJeu : 0;

        // Opens the row with PUT_FLAG_FIRST and key 0; the real key is only given in the final
        // call. The two strings and the two converted lists fill the four slots this call takes.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, onlineId, __id2, nomPartie, __id4, __id4 != 0 ? toursRepopObjetsConverter.convertToDatabaseValue(toursRepopObjets) : null, __id9, __id9 != 0 ? ordreDeJeuConverter.convertToDatabaseValue(ordreDeJeu) : null);

        List<Long> listeIdsJoueursDeplaces = entity.listeIdsJoueursDeplaces;
        int __id10 = listeIdsJoueursDeplaces != null ? __ID_listeIdsJoueursDeplaces : 0;
        List<SPoint> cheminPourObjetEnCoursDUtilisation = entity.cheminPourObjetEnCoursDUtilisation;
        int __id22 = cheminPourObjetEnCoursDUtilisation != null ? __ID_cheminPourObjetEnCoursDUtilisation : 0;
        List<Long> listeIdsJoueursEnAttenteChoc = entity.listeIdsJoueursEnAttenteChoc;
        int __id38 = listeIdsJoueursEnAttenteChoc != null ? __ID_listeIdsJoueursEnAttenteChoc : 0;
        // The enum step is converted to an Integer and stored through intValue, so a null step
        // gives id 0 and value 0, and the slot is skipped.
        SequencementSteps.StepsTourDeJeu stepJeuCourant = entity.stepJeuCourant;
        int __id6 = stepJeuCourant != null ? __ID_stepJeuCourant : 0;
        // Each collect313311 call takes, in order, three string slots, one byte-array slot, three
        // long slots, three int slots, a float and a double. Here the three converted lists use
        // the string slots. The three player ids go in the long slots, and the turn counts and
        // step go in the int slots; the byte-array, float and double slots are passed as id 0.
        collect313311(cursor, 0, 0,
                __id10, __id10 != 0 ? listeIdsJoueursDeplacesConverter.convertToDatabaseValue(listeIdsJoueursDeplaces) : null, __id22, __id22 != 0 ? cheminPourObjetEnCoursDUtilisationConverter.convertToDatabaseValue(cheminPourObjetEnCoursDUtilisation) : null, __id38, __id38 != 0 ? listeIdsJoueursEnAttenteChocConverter.convertToDatabaseValue(listeIdsJoueursEnAttenteChoc) : null, 0, null,
                __ID_idJoueurEnCoursDeResolutionDAction, entity.idJoueurEnCoursDeResolutionDAction, __ID_idJoueurAttaque, entity.idJoueurAttaque, __ID_idJoueurEnDeplacement, entity.idJoueurEnDeplacement, __ID_nbToursDeJeu, entity.nbToursDeJeu, __ID_numeroTourCourant, entity.numeroTourCourant, __id6, __id6 != 0 ? stepJeuCourantConverter.convertToDatabaseValue(stepJeuCourant).intValue() : 0, 0, 0, 0, 0);

        SPoint origineDeplacementJoueur = entity.origineDeplacementJoueur;
        int __id11 = origineDeplacementJoueur != null ? __ID_origineDeplacementJoueur : 0;
        // Same slot layout. The origin point is converted to a single Integer and stored in an int
        // slot, next to numeroJoueurCourant and nbLignes.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_idDeplacementProvoqueEnAttenteDeKlaxon, entity.idDeplacementProvoqueEnAttenteDeKlaxon, __ID_idJoueurEnInteraction, entity.idJoueurEnInteraction, __ID_idJoueurVictimeVol, entity.idJoueurVictimeVol, __ID_numeroJoueurCourant, entity.numeroJoueurCourant, __ID_nbLignes, entity.nbLignes, __id11, __id11 != 0 ? origineDeplacementJoueurConverter.convertToDatabaseValue(origineDeplacementJoueur).intValue() : 0, 0, 0, 0, 0);

        // This value is read through its getter, while the other enums are read straight from the
        // fields.
        StickyMoteur.RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique = entity.getRaisonAttenteRetourMoteurGraphique();
        int __id16 = raisonAttenteRetourMoteurGraphique != null ? __ID_raisonAttenteRetourMoteurGraphique : 0;
        StickyMoteur.RaisonAttenteRetourMoteurGraphique typeFinDeDeplacementEnCours = entity.typeFinDeDeplacementEnCours;
        int __id17 = typeFinDeDeplacementEnCours != null ? __ID_typeFinDeDeplacementEnCours : 0;
        // getTargetId is read after the relation writes above, so a target stored just now
        // contributes its new id. The two enums are stored as Integers, and indexJoueurActif fills
        // the last int slot.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_dateFinDePartie, entity.dateFinDePartie, __ID_finDeplacementJoueurId, entity.finDeplacementJoueurId, __ID_futurResultatStepJeuId, entity.futurResultatStepJeu.getTargetId(), __id16, __id16 != 0 ? raisonAttenteRetourMoteurGraphiqueConverter.convertToDatabaseValue(raisonAttenteRetourMoteurGraphique).intValue() : 0, __id17, __id17 != 0 ? typeFinDeDeplacementEnCoursConverter.convertToDatabaseValue(typeFinDeDeplacementEnCours).intValue() : 0, __ID_indexJoueurActif, entity.indexJoueurActif, 0, 0, 0, 0);

        // A null item type gets id 0, so its slot is skipped, as with the other enums.
        Objet.TypeObjet objetEnCoursDUtilisationParJoueur = entity.objetEnCoursDUtilisationParJoueur;
        int __id21 = objetEnCoursDUtilisationParJoueur != null ? __ID_objetEnCoursDUtilisationParJoueur : 0;
        // Three more foreign keys fill the long slots, taken from the resultat, save and
        // action-phase relations. The item enum, the maximum range and moteurVersion fill the int
        // slots.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_resultatStepJeuPostPubNvJoueurActifId, entity.resultatStepJeuPostPubNvJoueurActif.getTargetId(), __ID_svgDernierResultatStepJeuCalculeId, entity.svgDernierResultatStepJeuCalcule.getTargetId(), __ID_phaseActionUtilitaireId, entity.phaseActionUtilitaire.getTargetId(), __id21, __id21 != 0 ? objetEnCoursDUtilisationParJoueurConverter.convertToDatabaseValue(objetEnCoursDUtilisationParJoueur).intValue() : 0, __ID_porteeMaximaleObjetEnCoursDUtilisation, entity.porteeMaximaleObjetEnCoursDUtilisation, __ID_moteurVersion, entity.moteurVersion, 0, 0, 0, 0);

        StickyMoteur.AttenteRetourServeur attenteServeurCourante = entity.attenteServeurCourante;
        int __id29 = attenteServeurCourante != null ? __ID_attenteServeurCourante : 0;
        // Stores the foreign keys of the integrity, end-of-game publication and remote
        // interaction-counter relations. The server-wait enum and two counters fill the int slots.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_integriteSvgPartieId, entity.integriteSvgPartie.getTargetId(), __ID_publicationFinDePartieId, entity.publicationFinDePartie.getTargetId(), __ID_cptJoueurEnInteractionDistantId, entity.cptJoueurEnInteractionDistant.getTargetId(), __id29, __id29 != 0 ? attenteServeurCouranteConverter.convertToDatabaseValue(attenteServeurCourante).intValue() : 0, __ID_cptNvJoueurEnInteraction, entity.cptNvJoueurEnInteraction, __ID_versionForceReset, entity.versionForceReset, 0, 0, 0, 0);

        // Booleans are written as numbers: for example, partieEstClose true gives 1 and false
        // gives 0. The dice-settings foreign key takes the first long slot.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_parametrageDesId, entity.parametrageDes.getTargetId(), __ID_chocEnAttenteDeKlaxonEstUnGrosChoc, entity.chocEnAttenteDeKlaxonEstUnGrosChoc ? 1 : 0, __ID_partieEsTerminee, entity.partieEsTerminee ? 1 : 0, __ID_partieEstClose, entity.partieEstClose ? 1 : 0, __ID_publicationDesResultatsEnCours, entity.publicationDesResultatsEnCours ? 1 : 0, __ID_bonusMalusObjetsActives, entity.bonusMalusObjetsActives ? 1 : 0, 0, 0, 0, 0);

        // Completes the row with PUT_FLAG_COMPLETE and entity.id as key. When the key is 0, the
        // store assigns a new id; otherwise the existing object is overwritten. Three more
        // booleans fill the long slots, and the fourth slot is unused (id 0).
        __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_jouerDepProvoquesPourAdversaires, entity.jouerDepProvoquesPourAdversaires ? 1 : 0, __ID_partieEnEquipe, entity.partieEnEquipe ? 1 : 0, __ID_partieEnUnContreUn, entity.partieEnUnContreUn ? 1 : 0, 0, 0);

        // The id is written back before the to-many lists are saved, because each link stored for
        // them refers to this parent id.
        entity.id = __assignedId;
        attachEntity(entity);
        // Writes any pending changes of each to-many list, covering gift cells, obstacles,
        // players, stop cells, forced moves and debug entries, once the parent has its id.
        checkApplyToManyToDb(entity.listeCasesCadeaux, CaseCadeau.class);
        checkApplyToManyToDb(entity.listeCasesObstacles, CaseObstacle.class);
        checkApplyToManyToDb(entity.listeJoueurs, Joueur.class);
        checkApplyToManyToDb(entity.listeCasesArretPourCadeau, CaseSelectionnableInformations.class);
        checkApplyToManyToDb(entity.listeDeplacementsProvoquesJoueurs, DeplacementsProvoquesJoueur.class);
        checkApplyToManyToDb(entity.stickyPartieDebugInfos, StickyPartieDebugInfo.class);
        return __assignedId;
    }

    /**
     * Sets __boxStore so the entity's relations can later load their targets through this store.
     */
    private void attachEntity(StickyPartie entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Lets the store create a StickyPartieCursor for each transaction and native cursor handle it
     * opens for this entity.
     */
    static final class Factory implements CursorFactory<StickyPartie> {
        @Override
        @SuppressWarnings("unchecked")
        public Cursor<StickyPartie> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            // The store passed in becomes boxStoreForEntities, the reference that attachEntity
            // later puts on each entity written.
            return new StickyPartieCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
