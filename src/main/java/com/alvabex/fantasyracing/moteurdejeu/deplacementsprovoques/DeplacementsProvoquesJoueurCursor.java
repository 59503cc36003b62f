/*
 * Writes DeplacementsProvoquesJoueur entities for ObjectBox. put first stores any new player or
 * game target so their ids exist, then writes joueurId, stickyPartieId and priorite in one native
 * call. It then takes back the assigned id, attaches the store and finally applies the move list,
 * which needs that id. Factory hands ObjectBox a cursor of this type for a given transaction.
 */
package com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor used to access the DeplacementsProvoquesJoueur box.
 */
public final class DeplacementsProvoquesJoueurCursor extends Cursor<DeplacementsProvoquesJoueur> {

    private static final DeplacementsProvoquesJoueur_.DeplacementsProvoquesJoueurIdGetter ID_GETTER = DeplacementsProvoquesJoueur_.__ID_GETTER;

    /**
     * Property ids that address the three columns in the native write below.
     */
    private static final int __ID_joueurId = DeplacementsProvoquesJoueur_.joueurId.id;
    private static final int __ID_stickyPartieId = DeplacementsProvoquesJoueur_.stickyPartieId.id;
    private static final int __ID_priorite = DeplacementsProvoquesJoueur_.priorite.id;

    public DeplacementsProvoquesJoueurCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DeplacementsProvoquesJoueur_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DeplacementsProvoquesJoueur entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DeplacementsProvoquesJoueur entity) {
        // Les cibles pas encore enregistrées sont écrites d'abord, pour que leur id soit connu
        ToOne<Joueur> joueur = entity.joueur;
        // The target cursor is closed in finally, even if writing the target fails.
        if (joueur != null && joueur.internalRequiresPutTarget()) {
            Cursor<Joueur> targetCursor = getRelationTargetCursor(Joueur.class);
            try {
                joueur.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<StickyPartie> stickyPartie = entity.stickyPartie;
        if (stickyPartie != null && stickyPartie.internalRequiresPutTarget()) {
            Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
            try {
                stickyPartie.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // Target ids are read only after the puts above, so a new target contributes its assigned
        // id rather than 0. The unused slots are passed as 0 or null, and an entity.id of 0 asks
        // for a new id.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null,
                __ID_joueurId, entity.joueur.getTargetId(), __ID_stickyPartieId, entity.stickyPartie.getTargetId(),
                __ID_priorite, entity.priorite, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Written back so that a later put of the same object updates it rather than inserting a
        // copy.
        entity.id = __assignedId;
        attachEntity(entity);
        // La liste des déplacements provoqués est appliquée une fois l'id connu
        checkApplyToManyToDb(entity.listeDeplacementsProvoques, DeplacementProvoque.class);
        return __assignedId;
    }

    private void attachEntity(DeplacementsProvoquesJoueur entity) {
        // Gives the entity the store, which its relations need in order to load their targets.
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<DeplacementsProvoquesJoueur> {
        @Override
        public Cursor<DeplacementsProvoquesJoueur> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DeplacementsProvoquesJoueurCursor(tx, cursor, boxStore);
        }
    }
}
