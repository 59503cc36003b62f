/*
 * Writes CaseSelectionnableInformations objects to the ObjectBox store through put. put first
 * stores any target objects of the three to-one relations that still need storing. It then
 * converts each nullable field with the converter classes of the entity, and passes all values to
 * two native collect calls, the second of which returns the id. Afterwards it writes the id back
 * into the entity, attaches the store and saves pending changes to the contextual infos list.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.PairIntegerConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * A Cursor used to access instances of {@link CaseSelectionnableInformations}.
 **/
public final class CaseSelectionnableInformationsCursor extends Cursor<CaseSelectionnableInformations> {
    /**
     * Reads the entity id for getId.
     */
    private static final CaseSelectionnableInformations_.CaseSelectionnableInformationsIdGetter ID_GETTER = CaseSelectionnableInformations_.__ID_GETTER;

    /**
     * One converter instance per converted property; the stored format is whatever these
     * converters produce.
     */
    private final SPoint.SPointConverter coordonneesCaseConverter = new SPoint.SPointConverter();
    private final SPoint.SPointConverter origineSelectionConverter = new SPoint.SPointConverter();
    private final CaseSelectionnableInformations.ListeTypeEtDirectionMouvementConverter listeMouvementsAutorisesConverter = new CaseSelectionnableInformations.ListeTypeEtDirectionMouvementConverter();
    private final CaseSelectionnableInformations.TypeEtDirectionMouvementConverter mouvementSelectionneConverter = new CaseSelectionnableInformations.TypeEtDirectionMouvementConverter();
    private final CaseSelectionnableInformations.TypeSelectionConverter typeSelectionConverter = new CaseSelectionnableInformations.TypeSelectionConverter();
    private final PairIntegerConverter objetNecessaireConverter = new PairIntegerConverter();

    /**
     * Property ids from the generated model. When a field is null, put passes 0 in place of the
     * matching id, so that property gets no value.
     */
    private static final int __ID_stickyPartieId = CaseSelectionnableInformations_.stickyPartieId.id;
    private static final int __ID_coordonneesCase = CaseSelectionnableInformations_.coordonneesCase.id;
    private static final int __ID_origineSelection = CaseSelectionnableInformations_.origineSelection.id;
    private static final int __ID_listeMouvementsAutorises = CaseSelectionnableInformations_.listeMouvementsAutorises.id;
    private static final int __ID_mouvementSelectionne = CaseSelectionnableInformations_.mouvementSelectionne.id;
    private static final int __ID_typeSelection = CaseSelectionnableInformations_.typeSelection.id;
    private static final int __ID_objetNecessaire = CaseSelectionnableInformations_.objetNecessaire.id;
    private static final int __ID_resultatStepJeuId = CaseSelectionnableInformations_.resultatStepJeuId.id;
    private static final int __ID_stickyPartie_CaseArretPourCadeauRelationId = CaseSelectionnableInformations_.stickyPartie_CaseArretPourCadeauRelationId.id;

    public CaseSelectionnableInformationsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CaseSelectionnableInformations_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CaseSelectionnableInformations entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into its box.
     *
     * @return The entity ID.
     */
    @Override
    public long put(CaseSelectionnableInformations entity) {
        {
            // to-one stickyPartie
            ToOne<StickyPartie> stickyPartie = entity.stickyPartie;
            // Stores the relation's target object first, when the relation needs it stored, so
            // that the target has an id before the target id is read below.
            if (stickyPartie != null && stickyPartie.internalRequiresPutTarget()) {
                Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
                try {
                    stickyPartie.internalPutTarget(targetCursor);
                } finally {
                    // The target cursor is closed even when putting the target fails.
                    targetCursor.close();
                }
            }
        }

        {
            // to-one resultatStepJeu
            ToOne<ResultatStepJeu> resultatStepJeu = entity.resultatStepJeu;
            if (resultatStepJeu != null && resultatStepJeu.internalRequiresPutTarget()) {
                Cursor<ResultatStepJeu> targetCursor = getRelationTargetCursor(ResultatStepJeu.class);
                try {
                    resultatStepJeu.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }

        {
            // to-one stickyPartie_CaseArretPourCadeauRelation
            ToOne<StickyPartie> stickyPartie_CaseArretPourCadeauRelation = entity.stickyPartie_CaseArretPourCadeauRelation;
            if (stickyPartie_CaseArretPourCadeauRelation != null && stickyPartie_CaseArretPourCadeauRelation.internalRequiresPutTarget()) {
                // Targets the same StickyPartie class as the first relation, but a separate cursor
                // is opened and closed for it.
                Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
                try {
                    stickyPartie_CaseArretPourCadeauRelation.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }

        // Each block below leaves the converted value null and the property id 0 when the field is
        // null. The collect calls also check the id again and pass null or 0 as the value.
        String listeMouvementsAutorisesConverted = null;
        int idListeMouvementsAutorises;
        List<Pair<TypeMouvement, DirectionMouvement>> listeMouvementsAutorises = entity.listeMouvementsAutorises;
        if (listeMouvementsAutorises != null) {
            idListeMouvementsAutorises = __ID_listeMouvementsAutorises;
            listeMouvementsAutorisesConverted = listeMouvementsAutorisesConverter.convertToDatabaseValue(listeMouvementsAutorises);
        } else {
            idListeMouvementsAutorises = 0;
        }
        Integer coordonneesCaseConverted = null;
        int idCoordonneesCase;
        SPoint coordonneesCase = entity.coordonneesCase;
        if (coordonneesCase != null) {
            idCoordonneesCase = __ID_coordonneesCase;
            coordonneesCaseConverted = coordonneesCaseConverter.convertToDatabaseValue(coordonneesCase);
        } else {
            idCoordonneesCase = 0;
        }
        Integer origineSelectionConverted = null;
        int idOrigineSelection;
        SPoint origineSelection = entity.origineSelection;
        if (origineSelection != null) {
            idOrigineSelection = __ID_origineSelection;
            origineSelectionConverted = origineSelectionConverter.convertToDatabaseValue(origineSelection);
        } else {
            idOrigineSelection = 0;
        }
        Integer mouvementSelectionneConverted = null;
        int idMouvementSelectionne;
        Pair<TypeMouvement, DirectionMouvement> mouvementSelectionne = entity.mouvementSelectionne;
        if (mouvementSelectionne != null) {
            idMouvementSelectionne = __ID_mouvementSelectionne;
            mouvementSelectionneConverted = mouvementSelectionneConverter.convertToDatabaseValue(mouvementSelectionne);
        } else {
            idMouvementSelectionne = 0;
        }
        Integer typeSelectionConverted = null;
        int idTypeSelection;
        CaseSelectionnableInformations.TypeSelection typeSelection = entity.typeSelection;
        if (typeSelection != null) {
            idTypeSelection = __ID_typeSelection;
            typeSelectionConverted = typeSelectionConverter.convertToDatabaseValue(typeSelection);
        } else {
            idTypeSelection = 0;
        }
        Integer objetNecessaireConverted = null;
        int idObjetNecessaire;
        Pair<Integer, Integer> objetNecessaire = entity.objetNecessaire;
        if (objetNecessaire != null) {
            idObjetNecessaire = __ID_objetNecessaire;
            objetNecessaireConverted = objetNecessaireConverter.convertToDatabaseValue(objetNecessaire);
        } else {
            idObjetNecessaire = 0;
        }

        // The target ids are read after the relation blocks above, so targets stored there already
        // carry their new ids.
        long resultatStepJeuTargetId = entity.resultatStepJeu.getTargetId();
        long stickyPartie_CaseArretPourCadeauRelationTargetId = entity.stickyPartie_CaseArretPourCadeauRelation.getTargetId();
        // The first call writes the JSON list of moves, the game id, both relation target ids and
        // the three integer-encoded fields. stickyPartie has no target id of its own here; only
        // the stickyPartieId field is written.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                idListeMouvementsAutorises, idListeMouvementsAutorises != 0 ? listeMouvementsAutorisesConverted : null, 0, null, 0, null,
                0, null, __ID_stickyPartieId, entity.stickyPartieId, __ID_resultatStepJeuId, resultatStepJeuTargetId, __ID_stickyPartie_CaseArretPourCadeauRelationId, stickyPartie_CaseArretPourCadeauRelationTargetId,
                idCoordonneesCase, idCoordonneesCase != 0 ? coordonneesCaseConverted : 0, idOrigineSelection, idOrigineSelection != 0 ? origineSelectionConverted : 0, idMouvementSelectionne, idMouvementSelectionne != 0 ? mouvementSelectionneConverted : 0, 0, 0, 0, 0);
        // The second call adds the selection type and the item pair and completes the put. An
        // entity.id of 0 makes ObjectBox assign a new id, which is returned.
        long id = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
                idTypeSelection, idTypeSelection != 0 ? typeSelectionConverted : 0, idObjetNecessaire, idObjetNecessaire != 0 ? objetNecessaireConverted : 0, 0, 0, 0, 0);
        entity.id = id;

        // The entity must be attached and carry its id before checkApplyToManyToDb stores the
        // links of listeInfosContextuelles.
        attachEntity(entity);
        checkApplyToManyToDb(entity.listeInfosContextuelles, InfosContextuelles.class);

        return id;
    }

    private void attachEntity(CaseSelectionnableInformations entity) {
        // __boxStore lets the entity's relations load their targets later.
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<CaseSelectionnableInformations> {
        @Override
        public Cursor<CaseSelectionnableInformations> createCursor(Transaction tx, long cursor,
                                                                BoxStore boxStore) {
            return new CaseSelectionnableInformationsCursor(tx, cursor, boxStore);
        }
    }
}
