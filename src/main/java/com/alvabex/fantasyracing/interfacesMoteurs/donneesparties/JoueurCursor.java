/*
 * Saves Joueur objects into an ObjectBox store. put first saves a pending StickyPartie relation
 * target, then streams the player's fields to the native cursor in a chain of collect calls that
 * starts with PUT_FLAG_FIRST and ends with PUT_FLAG_COMPLETE, which returns the stored id.
 * Property ids are read once from the Joueur_ metadata, and each cursor holds its own converters
 * that turn enums, points and lists into storable values. After the id is written back, the entity
 * is bound to the store and its two ToMany lists are applied. The nested Factory lets the store
 * build this cursor for a transaction.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeauConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListIntConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Cursor for Joueur.
 */
public final class JoueurCursor extends Cursor<Joueur> {
    /**
     * Reads an entity's id for getId, using the accessor supplied by the Joueur_ metadata.
     */
    private final static Joueur_.JoueurIdGetter ID_GETTER = Joueur_.__ID_GETTER;

    /**
     * Property ids for every stored field, resolved once per class load. Passing 0 in place of one
     * of these ids tells a collect call to leave that slot empty.
     */
    private final static int __ID_onlineId = Joueur_.onlineId.id;
    private final static int __ID_stickyPartieId = Joueur_.stickyPartieId.id;
    private final static int __ID_nom = Joueur_.nom.id;
    private final static int __ID_sexe = Joueur_.sexe.id;
    private final static int __ID_etatDsLeTour = Joueur_.etatDsLeTour.id;
    private final static int __ID_nombreTours = Joueur_.nombreTours.id;
    private final static int __ID_nbVictoiresEnCombat = Joueur_.nbVictoiresEnCombat.id;
    private final static int __ID_nbChutesTrous = Joueur_.nbChutesTrous.id;
    private final static int __ID_bonusMalusObtentionCadeau = Joueur_.bonusMalusObtentionCadeau.id;
    private final static int __ID_positionSurPlateau = Joueur_.positionSurPlateau.id;
    private final static int __ID_timestampCreation = Joueur_.timestampCreation.id;
    private final static int __ID_idPersonnage = Joueur_.idPersonnage.id;
    private final static int __ID_dernierDeplacement = Joueur_.dernierDeplacement.id;
    private final static int __ID_aDejaJoue = Joueur_.aDejaJoue.id;
    private final static int __ID_positionPremierTourDeJeu = Joueur_.positionPremierTourDeJeu.id;
    private final static int __ID_equipe = Joueur_.equipe.id;
    private final static int __ID_nbGrosChocsInfliges = Joueur_.nbGrosChocsInfliges.id;
    private final static int __ID_nbPetitsChocsInfliges = Joueur_.nbPetitsChocsInfliges.id;
    private final static int __ID_nbReculsEclairInfliges = Joueur_.nbReculsEclairInfliges.id;
    private final static int __ID_nbPestiferations = Joueur_.nbPestiferations.id;
    private final static int __ID_nbVolsRates = Joueur_.nbVolsRates.id;
    private final static int __ID_nbImpactsEtoilesDeLancer = Joueur_.nbImpactsEtoilesDeLancer.id;
    private final static int __ID_nbMorsuresInfligees = Joueur_.nbMorsuresInfligees.id;
    private final static int __ID_nbEmpoisonnementsInfliges = Joueur_.nbEmpoisonnementsInfliges.id;
    private final static int __ID_nbEncrottagesInfliges = Joueur_.nbEncrottagesInfliges.id;
    private final static int __ID_empoisonnement = Joueur_.empoisonnement.id;
    private final static int __ID_nbMorsuresEnCours = Joueur_.nbMorsuresEnCours.id;
    private final static int __ID_aPestifere = Joueur_.aPestifere.id;
    private final static int __ID_aUtiliseAimeLesCadeaux = Joueur_.aUtiliseAimeLesCadeaux.id;
    private final static int __ID_aimeLesCadeauxTraite = Joueur_.aimeLesCadeauxTraite.id;
    private final static int __ID_bonusFinDePartie = Joueur_.bonusFinDePartie.id;
    private final static int __ID_niveauCaliceDeSang = Joueur_.niveauCaliceDeSang.id;
    private final static int __ID_deblocageNiveauxCaliceDeSang = Joueur_.deblocageNiveauxCaliceDeSang.id;
    private final static int __ID_versionMoteur = Joueur_.versionMoteur.id;
    private final static int __ID_listeReglesSpesBonus = Joueur_.listeReglesSpesBonus.id;
    private final static int __ID_listeParchemins = Joueur_.listeParchemins.id;
    private final static int __ID_idsCaseObstaclesSubies = Joueur_.idsCaseObstaclesSubies.id;

    /**
     * Converter instances belong to each cursor rather than being static, so every put on this
     * cursor reuses the same set.
     */
    private final Joueur.SexeConverter sexeConverter = new Joueur.SexeConverter();
    private final Joueur.EtatDsLeTourConverter etatDsLeTourConverter = new Joueur.EtatDsLeTourConverter();
    private final BonusMalusObtentionCadeauConverter bonusMalusObtentionCadeauConverter = new BonusMalusObtentionCadeauConverter();
    private final SPoint.SPointConverter positionSurPlateauConverter = new SPoint.SPointConverter();
    private final TypesDeplacementConverter dernierDeplacementConverter = new TypesDeplacementConverter();
    private final ListLongConverter deblocageNiveauxCaliceDeSangConverter = new ListLongConverter();
    private final ListIntConverter listeReglesSpesBonusConverter = new ListIntConverter();
    private final ListIntConverter listeParcheminsConverter = new ListIntConverter();
    private final ListLongConverter idsCaseObstaclesSubiesConverter = new ListLongConverter();

    /**
     * Binds the native cursor handle to the Joueur_ entity description inside the given
     * transaction.
     */
    public JoueurCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Joueur_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Joueur entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes one Joueur and returns its id. The first collect call must carry PUT_FLAG_FIRST and
     * the last must carry PUT_FLAG_COMPLETE. Reordering or dropping either flag would leave the
     * record unopened or unfinished.
     */
    @Override
    public long put(Joueur entity) {
        ToOne<StickyPartie> stickyPartie = entity.stickyPartie;
        // Only a ToOne whose target still needs saving is put. This happens in the same
        // transaction and before any of the owner's fields are collected.
        if (stickyPartie != null && stickyPartie.internalRequiresPutTarget()) {
            Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
            try {
                stickyPartie.internalPutTarget(targetCursor);
            } finally {
                // The relation cursor is closed in finally, so it is released even when putting
                // the target throws.
                targetCursor.close();
            }
        }

        String onlineId = entity.onlineId;
        // Null references are written with id 0, so the field is skipped rather than stored. For
        // example, a null nom gives __id2 = 0 and passes nom as null with no slot used.
        int __id = onlineId != null ? __ID_onlineId : 0;
        String nom = entity.nom;
        int __id2 = nom != null ? __ID_nom : 0;
        List<Long> deblocageNiveauxCaliceDeSang = entity.deblocageNiveauxCaliceDeSang;
        int __id3 = deblocageNiveauxCaliceDeSang != null ? __ID_deblocageNiveauxCaliceDeSang : 0;
        List<Integer> listeReglesSpesBonus = entity.listeReglesSpesBonus;
        int __id4 = listeReglesSpesBonus != null ? __ID_listeReglesSpesBonus : 0;
        // Opens the record with key 0 and writes up to four object-valued fields. The two lists
        // are converted only when their id is non-zero, so a null list never reaches its
        // converter.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id, onlineId, __id2, nom,
                __id3, __id3 != 0 ? deblocageNiveauxCaliceDeSangConverter.convertToDatabaseValue(deblocageNiveauxCaliceDeSang) : null,
                __id4, __id4 != 0 ? listeReglesSpesBonusConverter.convertToDatabaseValue(listeReglesSpesBonus) : null);
        List<Integer> listeParchemins = entity.listeParchemins;
        int __id5 = listeParchemins != null ? __ID_listeParchemins : 0;
        List<Long> idsCaseObstaclesSubies = entity.idsCaseObstaclesSubies;
        int __id6 = idsCaseObstaclesSubies != null ? __ID_idsCaseObstaclesSubies : 0;
        Joueur.Sexe sexe = entity.sexe;
        int __id7 = sexe != null ? __ID_sexe : 0;
        Joueur.EtatDsLeTour etatDsLeTour = entity.etatDsLeTour;
        int propertyId = etatDsLeTour != null ? __ID_etatDsLeTour : 0;
        // Unused slots are passed as 0 with null, 0, 0.0F or 0.0. timestampCreation,
        // stickyPartieId, nombreTours and nbVictoiresEnCombat carry no null check and are always
        // written. Enum-like values are converted only when present, and 0 is sent otherwise.
        collect313311(cursor, 0, 0, __id5, __id5 != 0 ? listeParcheminsConverter.convertToDatabaseValue(listeParchemins) : null, __id6, __id6 != 0 ? idsCaseObstaclesSubiesConverter.convertToDatabaseValue(idsCaseObstaclesSubies) : null, 0, null, 0, null, __ID_timestampCreation, entity.timestampCreation, __ID_stickyPartieId, entity.stickyPartieId, __id7, __id7 != 0 ? sexeConverter.convertToDatabaseValue(sexe) : 0,
                propertyId, propertyId != 0 ? etatDsLeTourConverter.convertToDatabaseValue(etatDsLeTour) : 0, __ID_nombreTours, entity.nombreTours, __ID_nbVictoiresEnCombat, entity.nbVictoiresEnCombat, 0, 0.0F, 0, 0.0);
        BonusMalusObtentionCadeau bonusMalusObtentionCadeau = entity.bonusMalusObtentionCadeau;
        int __id9 = bonusMalusObtentionCadeau != null ? __ID_bonusMalusObtentionCadeau : 0;
        SPoint positionSurPlateau = entity.positionSurPlateau;
        int __id10 = positionSurPlateau != null ? __ID_positionSurPlateau : 0;
        TypesDeplacement dernierDeplacement = entity.dernierDeplacement;
        int __id11 = dernierDeplacement != null ? __ID_dernierDeplacement : 0;
        // Continues the same record with flags 0. The bonus, board position and last move go
        // through their converters only when non-null.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_nbChutesTrous, entity.nbChutesTrous, __id9, __id9 != 0 ? bonusMalusObtentionCadeauConverter.convertToDatabaseValue(bonusMalusObtentionCadeau) : 0, __id10, __id10 != 0 ? positionSurPlateauConverter.convertToDatabaseValue(positionSurPlateau) : 0, __ID_idPersonnage, entity.idPersonnage, __id11, __id11 != 0 ? dernierDeplacementConverter.convertToDatabaseValue(dernierDeplacement) : 0, __ID_positionPremierTourDeJeu, entity.positionPremierTourDeJeu, 0, 0.0F, 0, 0.0);
        // Writes six counters in the long and int slots. Every slot here has a fixed property id,
        // so each value is stored even when it is zero.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_equipe, entity.equipe, __ID_nbGrosChocsInfliges, entity.nbGrosChocsInfliges, __ID_nbPetitsChocsInfliges, entity.nbPetitsChocsInfliges, __ID_nbReculsEclairInfliges, entity.nbReculsEclairInfliges, __ID_nbPestiferations, entity.nbPestiferations, __ID_nbVolsRates, entity.nbVolsRates, 0, 0.0F, 0, 0.0);
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_nbImpactsEtoilesDeLancer, entity.nbImpactsEtoilesDeLancer, __ID_nbMorsuresInfligees, entity.nbMorsuresInfligees, __ID_nbEmpoisonnementsInfliges, entity.nbEmpoisonnementsInfliges, __ID_nbEncrottagesInfliges, entity.nbEncrottagesInfliges, __ID_empoisonnement, entity.empoisonnement, __ID_nbMorsuresEnCours, entity.nbMorsuresEnCours, 0, 0.0F, 0, 0.0);
        // Booleans are stored as integers, with true giving 1 and false giving 0.
        collect004000(cursor, 0, 0, __ID_niveauCaliceDeSang, entity.niveauCaliceDeSang, __ID_versionMoteur, entity.versionMoteur, __ID_aDejaJoue, entity.aDejaJoue ? 1 : 0, __ID_aPestifere, entity.aPestifere ? 1 : 0);
        // The closing call passes the entity's current id with PUT_FLAG_COMPLETE. An id of 0 makes
        // the store assign a new one, while a non-zero id overwrites that record. The returned
        // value is the id actually used.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, __ID_aUtiliseAimeLesCadeaux, entity.aUtiliseAimeLesCadeaux ? 1 : 0, __ID_aimeLesCadeauxTraite, entity.aimeLesCadeauxTraite ? 1 : 0, __ID_bonusFinDePartie, entity.bonusFinDePartie ? 1 : 0, 0, 0);
        // The id is copied back into the entity, so a later put of the same object updates that
        // record instead of inserting a new one.
        entity.id = __assignedId;

        // Gives the entity the store reference that its relation fields use.
        attachEntity(entity);
        // The ToMany changes are applied only after the owner has its id, since the stored links
        // must reference it.
        checkApplyToManyToDb(entity.listeObjets, Objet.class);
        checkApplyToManyToDb(entity.listeNombreUtilObjetsJoueur, NombreUtilObjetsJoueur.class);
        return __assignedId;
    }

    private void attachEntity(Joueur entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Lets the BoxStore create a JoueurCursor for each transaction that opens a cursor on Joueur.
     */
    static final class Factory implements CursorFactory<Joueur> {
        @Override
        public Cursor<Joueur> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new JoueurCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
