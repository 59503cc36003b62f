/*
 * Writes PhaseActionUtilitaire objects to the native store. First, any unsaved targets of its two
 * ToOne relations are stored. Next, five list fields are turned into database values through
 * per-cursor converters, a null list leaving its property unset. Then the properties are spread
 * over three native collect calls that must run in order: one opening the put with PUT_FLAG_FIRST,
 * one in the middle with no flags, and one closing it with PUT_FLAG_COMPLETE and returning the
 * assigned id. The store is attached last. Factory lets ObjectBox create this cursor inside a
 * transaction.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListListSPointConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * ObjectBox base de donnee
 */
public final class PhaseActionUtilitaireCursor extends Cursor<PhaseActionUtilitaire> {
    private static final PhaseActionUtilitaire_.PhaseActionUtilitaireIdGetter ID_GETTER = PhaseActionUtilitaire_.__ID_GETTER;

    /**
     * Property ids cached from PhaseActionUtilitaire_ so that each collect slot is tagged with the
     * right property.
     */
    private final static int __ID_stickyPartieId = PhaseActionUtilitaire_.stickyPartieId.id;
    private final static int __ID_listeIdsObjetsActifs = PhaseActionUtilitaire_.listeIdsObjetsActifs.id;
    private final static int __ID_listeCasesSelectionnablesParObjet = PhaseActionUtilitaire_.listeCasesSelectionnablesParObjet.id;
    private final static int __ID_listeIdsDetenteursObjetsActifs = PhaseActionUtilitaire_.listeIdsDetenteursObjetsActifs.id;
    private final static int __ID_aUtiliseUnObjet = PhaseActionUtilitaire_.aUtiliseUnObjet.id;
    private final static int __ID_listeIdCasesAtteignablesParDeplacement = PhaseActionUtilitaire_.listeIdCasesAtteignablesParDeplacement.id;
    private final static int __ID_aEffectueUnDeplacement = PhaseActionUtilitaire_.aEffectueUnDeplacement.id;
    private final static int __ID_deplacementEstPossible = PhaseActionUtilitaire_.deplacementEstPossible.id;
    private final static int __ID_deplacementParPiecesEstPossible = PhaseActionUtilitaire_.deplacementParPiecesEstPossible.id;
    private final static int __ID_listeIdCasesAtteignablesParPiece = PhaseActionUtilitaire_.listeIdCasesAtteignablesParPiece.id;
    private final static int __ID_nombresPieces = PhaseActionUtilitaire_.nombresPieces.id;
    private final static int __ID_aUtilisePieces = PhaseActionUtilitaire_.aUtilisePieces.id;
    private final static int __ID_aPassePhaseAction = PhaseActionUtilitaire_.aPassePhaseAction.id;
    private final static int __ID_nbLignes = PhaseActionUtilitaire_.nbLignes.id;
    private final static int __ID_joueurActifId = PhaseActionUtilitaire_.joueurActifId.id;

    /**
     * One converter for each list property, created with each cursor and reused by every put on
     * that cursor.
     */
    private final ListLongConverter listeIdsObjetsActifsConverter = new ListLongConverter();
    private final ListListSPointConverter listeCasesSelectionnablesParObjetConverter = new ListListSPointConverter();
    private final ListLongConverter listeIdsDetenteursObjetsActifsConverter = new ListLongConverter();
    private final ListLongConverter listeIdCasesAtteignablesParDeplacementConverter = new ListLongConverter();
    private final ListLongConverter listeIdCasesAtteignablesParPieceConverter = new ListLongConverter();

    public PhaseActionUtilitaireCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PhaseActionUtilitaire_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PhaseActionUtilitaire entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(PhaseActionUtilitaire entity) {
        ToOne<StickyPartie> stickyPartie = entity.stickyPartie;
        // Saves an unsaved StickyPartie target so that it has an id before the row is written; the
        // target cursor is always closed.
        if (stickyPartie != null && stickyPartie.internalRequiresPutTarget()) {
            Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
            try {
                stickyPartie.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<Joueur> joueurActif = entity.joueurActif;
        // Same treatment for the joueurActif target, so that getTargetId in the second call
        // returns its new id and not 0.
        if (joueurActif != null && joueurActif.internalRequiresPutTarget()) {
            Cursor<Joueur> targetCursor = getRelationTargetCursor(Joueur.class);
            try {
                joueurActif.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        List<Long> listeIdsObjetsActifs = entity.listeIdsObjetsActifs;
        // A null list gives id 0, which skips the converter call and leaves the property unset; an
        // empty list is still converted and stored.
        int __id5 = listeIdsObjetsActifs != null ? __ID_listeIdsObjetsActifs : 0;
        List<List<SPoint>> listeCasesSelectionnablesParObjet = entity.listeCasesSelectionnablesParObjet;
        int __id6 = listeCasesSelectionnablesParObjet != null ? __ID_listeCasesSelectionnablesParObjet : 0;
        List<Long> listeIdsDetenteursObjetsActifs = entity.listeIdsDetenteursObjetsActifs;
        int __id7 = listeIdsDetenteursObjetsActifs != null ? __ID_listeIdsDetenteursObjetsActifs : 0;
        List<Long> listeIdCasesAtteignablesParDeplacement = entity.listeIdCasesAtteignablesParDeplacement;
        int __id8 = listeIdCasesAtteignablesParDeplacement != null ? __ID_listeIdCasesAtteignablesParDeplacement : 0;

        // The first of the three calls takes four list values and only PUT_FLAG_FIRST. Its key is
        // 0 because only the completing call supplies entity.id.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id5, __id5 != 0 ? listeIdsObjetsActifsConverter.convertToDatabaseValue(listeIdsObjetsActifs) : null, __id6, __id6 != 0 ? listeCasesSelectionnablesParObjetConverter.convertToDatabaseValue(listeCasesSelectionnablesParObjet) : null, __id7, __id7 != 0 ? listeIdsDetenteursObjetsActifsConverter.convertToDatabaseValue(listeIdsDetenteursObjetsActifs) : null, __id8, __id8 != 0 ? listeIdCasesAtteignablesParDeplacementConverter.convertToDatabaseValue(listeIdCasesAtteignablesParDeplacement) : null);
        List<Long> listeIdCasesAtteignablesParPiece = entity.listeIdCasesAtteignablesParPiece;
        int __id9 = listeIdCasesAtteignablesParPiece != null ? __ID_listeIdCasesAtteignablesParPiece : 0;

        // The middle call uses flags 0, so it neither starts nor finishes the put. It adds the
        // fifth list, the two relation ids, nombresPieces, nbLignes and two booleans as 1 or 0.
        // stickyPartieId comes from the entity's field, while joueurActif comes from getTargetId.
        long __assignedId = collect313311(this.cursor, 0, 0, __id9, __id9 != 0 ? listeIdCasesAtteignablesParPieceConverter.convertToDatabaseValue(listeIdCasesAtteignablesParPiece) : null, 0, null, 0, null, 0, null, __ID_stickyPartieId, entity.stickyPartieId, __ID_joueurActifId, entity.joueurActif.getTargetId(), __ID_nombresPieces, entity.nombresPieces, __ID_nbLignes, entity.nbLignes, __ID_aUtiliseUnObjet, entity.aUtiliseUnObjet ? 1 : 0, __ID_aEffectueUnDeplacement, entity.aEffectueUnDeplacement ? 1 : 0, 0, 0, 0, 0);
        // The last call adds the four remaining booleans and, with PUT_FLAG_COMPLETE and
        // entity.id, commits the row. It returns the assigned id, which is new when entity.id is
        // 0. Values sent after this call would not belong to this put.
        __assignedId = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE, __ID_deplacementEstPossible, entity.deplacementEstPossible ? 1 : 0, __ID_deplacementParPiecesEstPossible, entity.deplacementParPiecesEstPossible ? 1 : 0, __ID_aUtilisePieces, entity.aUtilisePieces ? 1 : 0, __ID_aPassePhaseAction, entity.aPassePhaseAction ? 1 : 0);
        entity.id = __assignedId;
        // Runs after the id is written back so that the entity carries the store it was saved to.
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(PhaseActionUtilitaire entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Returned by the meta class's cursor factory so that ObjectBox can create this cursor for
     * each transaction.
     */
    static final class Factory implements CursorFactory<PhaseActionUtilitaire> {
        @Override
        public Cursor<PhaseActionUtilitaire> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PhaseActionUtilitaireCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
