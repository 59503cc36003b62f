/*
 * Writes NotificationTourDeJeu objects into an ObjectBox store through a native cursor handle.
 * NotificationTourDeJeu_ supplies the entity info, the id getter and the numeric property ids that
 * this cursor caches in static fields. The nested Factory lets the store build a cursor bound to a
 * given transaction. put sends the entity in two calls on the same handle, strings first and then
 * numbers and flags. The second call returns the id, which is written back to the object.
 */
package com.alvabex.fantasyracing.notifications;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for your entity class.
 * Although caller, such as Box, ensures a Cursor only sees a single transaction,
 * you should consider concurrency in your code (e.g. in your gui)
 * to make sure you are in control of which Cursor sees which transaction.
 * Briefly: Avoid sharing a Cursor with multiple threads.
 */
public final class NotificationTourDeJeuCursor extends Cursor<NotificationTourDeJeu> {

    /**
     * Exposed as NotificationTourDeJeu_.__CURSOR_FACTORY, which getCursorFactory returns to the
     * store.
     */
    static final class Factory implements CursorFactory<NotificationTourDeJeu> {

        @Override
        public Cursor<NotificationTourDeJeu> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new NotificationTourDeJeuCursor(tx, cursor, boxStoreForEntities);
        }

    }

    private static final NotificationTourDeJeu_.NotificationTourDeJeuIdGetter ID_GETTER = NotificationTourDeJeu_.__ID_GETTER;


    /**
     * These are property ids, not ordinals: each is the third constructor argument of the matching
     * Property. For example, __ID_versionForceReset is 11 although that property sits fifth in
     * __ALL_PROPERTIES.
     */
    private static final int __ID_idPartieGenere = NotificationTourDeJeu_.idPartieGenere.id;
    private static final int __ID_objIdPartie = NotificationTourDeJeu_.objIdPartie.id;
    private static final int __ID_nomPartie = NotificationTourDeJeu_.nomPartie.id;
    private static final int __ID_versionForceReset = NotificationTourDeJeu_.versionForceReset.id;
    private static final int __ID_titreNotif = NotificationTourDeJeu_.titreNotif.id;
    private static final int __ID_corpsNotif = NotificationTourDeJeu_.corpsNotif.id;
    private static final int __ID_timestampAffichage = NotificationTourDeJeu_.timestampAffichage.id;
    private static final int __ID_timestampNotifRetardee = NotificationTourDeJeu_.timestampNotifRetardee.id;
    private static final int __ID_temporairementMasquee = NotificationTourDeJeu_.temporairementMasquee.id;
    private static final int __ID_ignoree = NotificationTourDeJeu_.ignoree.id;

    public NotificationTourDeJeuCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NotificationTourDeJeu_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(NotificationTourDeJeu entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(NotificationTourDeJeu entity) {
        String objIdPartie = entity.objIdPartie;
        // A null string is passed with property id 0 so that slot carries no value; for example, a
        // null nomPartie gives __id3 = 0.
        int __id2 = objIdPartie != null ? __ID_objIdPartie : 0;
        String nomPartie = entity.nomPartie;
        int __id3 = nomPartie != null ? __ID_nomPartie : 0;
        String titreNotif = entity.titreNotif;
        int __id6 = titreNotif != null ? __ID_titreNotif : 0;
        String corpsNotif = entity.corpsNotif;
        int __id7 = corpsNotif != null ? __ID_corpsNotif : 0;

        // Opens the put sequence with PUT_FLAG_FIRST and id 0, passing only the four strings; its
        // return value is not used, because the id comes from the completing call below.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, objIdPartie, __id3, nomPartie, __id6, titreNotif, __id7, corpsNotif);

        // The completing call passes entity.id, where 0 asks the store for a new id, plus the two
        // longs, the two ints, and the booleans as 1 or 0. The unused string, float and double
        // slots are zeroed.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null,
                __ID_timestampAffichage, entity.timestampAffichage, __ID_timestampNotifRetardee, entity.timestampNotifRetardee, __ID_idPartieGenere, entity.idPartieGenere, __ID_versionForceReset, entity.versionForceReset, __ID_temporairementMasquee, entity.temporairementMasquee ? 1 : 0, __ID_ignoree, entity.ignoree ? 1 : 0, 0, 0.0F, 0, 0.0);
        // Writing the assigned id back means a later put of the same object updates that record
        // instead of inserting another.
        entity.id = __assignedId;
        return __assignedId;
    }
}
