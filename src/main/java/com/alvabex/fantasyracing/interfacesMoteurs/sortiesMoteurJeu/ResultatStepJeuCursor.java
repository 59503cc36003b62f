/*
 * Writes a ResultatStepJeu game-step result into an ObjectBox store through the library's native
 * cursor. The put method first stores any new Joueur, InfosContextuelles or IdentifiantLancerDes
 * targets of the entity's to-one links, so that their ids exist. It then pushes the entity's
 * properties in a chain of collect calls. Object-valued fields are turned into database values by
 * per-property converter fields, while plain numbers, booleans and relation ids are passed as
 * numbers. The last call returns the id the store assigned, which is copied back onto the entity
 * before its to-many lists are synced. The static property ids pair each value with its column,
 * and the nested Factory builds the cursor for a given transaction.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.chocs.IndicationsChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.InfosAjoutObjetAuSol;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.HashMap;
import java.util.List;

public final class ResultatStepJeuCursor extends Cursor<ResultatStepJeu> {
    /**
     * Shared id accessor taken from ResultatStepJeu_; getId delegates to it, so the store always
     * reads the entity's id the same way.
     */
    private static final ResultatStepJeu_.ResultatStepJeuIdGetter ID_GETTER = ResultatStepJeu_.__ID_GETTER;

    /**
     * Column id of each stored property, read once from ResultatStepJeu_. In put, every value is
     * paired with one of these, and passing 0 in place of an id makes the collect call skip that
     * slot.
     */
    private static final int __ID_stickyPartieId = ResultatStepJeu_.stickyPartieId.id;
    private static final int __ID_infosALogguer = ResultatStepJeu_.infosALogguer.id;
    private static final int __ID_deplacerSticky = ResultatStepJeu_.deplacerSticky.id;
    private static final int __ID_indicationsChocOuRaccourci = ResultatStepJeu_.indicationsChocOuRaccourci.id;
    private static final int __ID_effacerIndicationChocOuRaccourci = ResultatStepJeu_.effacerIndicationChocOuRaccourci.id;
    private static final int __ID_centrerCameraSurSticky = ResultatStepJeu_.centrerCameraSurSticky.id;
    private static final int __ID_caseOuSupprimerObjet = ResultatStepJeu_.caseOuSupprimerObjet.id;
    private static final int __ID_idJoueurLancantLesDes = ResultatStepJeu_.idJoueurLancantLesDes.id;
    private static final int __ID_desALancer = ResultatStepJeu_.desALancer.id;
    private static final int __ID_modificateurDesPourLancer = ResultatStepJeu_.modificateurDesPourLancer.id;
    private static final int __ID_modificateurImplicite = ResultatStepJeu_.modificateurImplicite.id;
    private static final int __ID_idJoueurSelectionnantCase = ResultatStepJeu_.idJoueurSelectionnantCase.id;
    private static final int __ID_origineSelectionChemin = ResultatStepJeu_.origineSelectionChemin.id;
    private static final int __ID_idJoueurSelectionnantChemin = ResultatStepJeu_.idJoueurSelectionnantChemin.id;
    private static final int __ID_casesSelectionnablesParChemin = ResultatStepJeu_.casesSelectionnablesParChemin.id;
    private static final int __ID_listeContraintesChemin = ResultatStepJeu_.listeContraintesChemin.id;
    private static final int __ID_cheminAnimationObjet = ResultatStepJeu_.cheminAnimationObjet.id;
    private static final int __ID_objetAAnimerSurChemin = ResultatStepJeu_.objetAAnimerSurChemin.id;
    private static final int __ID_choixPourAction = ResultatStepJeu_.choixPourAction.id;
    private static final int __ID_choixPourKlaxon = ResultatStepJeu_.choixPourKlaxon.id;
    private static final int __ID_idJoueurChoixPourKlaxon = ResultatStepJeu_.idJoueurChoixPourKlaxon.id;
    private static final int __ID_nbKlaxonsPossedes = ResultatStepJeu_.nbKlaxonsPossedes.id;
    private static final int __ID_klaxonPossedesParCoequipiers = ResultatStepJeu_.klaxonPossedesParCoequipiers.id;
    private static final int __ID_ajouterObjetAuSol = ResultatStepJeu_.ajouterObjetAuSol.id;
    private static final int __ID_objetAuSolASupprimer = ResultatStepJeu_.objetAuSolASupprimer.id;
    private static final int __ID_obstaclesAuSolASupprimer = ResultatStepJeu_.obstaclesAuSolASupprimer.id;
    private static final int __ID_doubleDetenteTermineeSurObjetAuSol = ResultatStepJeu_.doubleDetenteTermineeSurObjetAuSol.id;
    private static final int __ID_cadeauASupprimerDeCase = ResultatStepJeu_.cadeauASupprimerDeCase.id;
    private static final int __ID_cadeauxAAjouterAuSol = ResultatStepJeu_.cadeauxAAjouterAuSol.id;
    private static final int __ID_raccourciAInfecter = ResultatStepJeu_.raccourciAInfecter.id;
    private static final int __ID_raccourciEstInfecte = ResultatStepJeu_.raccourciEstInfecte.id;
    /**
     * The two cloud interaction ids are read straight from public fields and written without a
     * null check, like stickyPartieId.
     */
    private static final int __ID_idCloudInteractionDonneesAssociees = ResultatStepJeu_.idCloudInteractionDonneesAssociees.id;
    private static final int __ID_idCloudInteractionDeDelegationDonneesAssociees = ResultatStepJeu_.idCloudInteractionDeDelegationDonneesAssociees.id;
    private static final int __ID_interactionJoueePourAdversaire = ResultatStepJeu_.interactionJoueePourAdversaire.id;
    private static final int __ID_debutNouveauTourDeJeu = ResultatStepJeu_.debutNouveauTourDeJeu.id;
    private static final int __ID_numeroNouveauTourDeJeu = ResultatStepJeu_.numeroNouveauTourDeJeu.id;
    private static final int __ID_nombreTourDeJeu = ResultatStepJeu_.nombreTourDeJeu.id;
    private static final int __ID_idJoueurSubissantTrou = ResultatStepJeu_.idJoueurSubissantTrou.id;
    private static final int __ID_chocsSurCases = ResultatStepJeu_.chocsSurCases.id;
    private static final int __ID_idJoueursSubissantChoc = ResultatStepJeu_.idJoueursSubissantChoc.id;
    private static final int __ID_typeAnimationChoc = ResultatStepJeu_.typeAnimationChoc.id;
    private static final int __ID_listeTypeAnimationChoc = ResultatStepJeu_.listeTypeAnimationChoc.id;
    private static final int __ID_moteurDeJeuEnAttenteDeNotifFinAnimChoc = ResultatStepJeu_.moteurDeJeuEnAttenteDeNotifFinAnimChoc.id;
    private static final int __ID_afficherFinDePartie = ResultatStepJeu_.afficherFinDePartie.id;
    /**
     * The five ...Id columns from here hold relation target ids, filled in put from each ToOne's
     * getTargetId rather than from a plain field.
     */
    private static final int __ID_nouveauJoueurEnInteractionId = ResultatStepJeu_.nouveauJoueurEnInteractionId.id;
    private static final int __ID_nouveauJoueurPourLequelEstJoueeLInteractionId = ResultatStepJeu_.nouveauJoueurPourLequelEstJoueeLInteractionId.id;
    private static final int __ID_joueurJouantLInteractionPourAdversaireId = ResultatStepJeu_.joueurJouantLInteractionPourAdversaireId.id;
    private static final int __ID_infosContextuellesLancerDesId = ResultatStepJeu_.infosContextuellesLancerDesId.id;
    private static final int __ID_identifiantLancerDesId = ResultatStepJeu_.identifiantLancerDesId.id;

    /**
     * Each converted property has its own converter instance, kept for the cursor's lifetime. Each
     * one turns an object-valued field into the value a collect call can store.
     */
    private final ResultatStepJeu.InfosALogguerConverter infosALogguerConverter = new ResultatStepJeu.InfosALogguerConverter();

    private final ResultatStepJeu.InformationsDeplacementStickyConverter deplacerStickyConverter = new ResultatStepJeu.InformationsDeplacementStickyConverter();

    private final IndicationsChocOuRaccourci.IndicationsChocConverter indicationsChocOuRaccourciConverter = new IndicationsChocOuRaccourci.IndicationsChocConverter();

    /**
     * centrerCameraSurSticky, caseOuSupprimerObjet, origineSelectionChemin, cadeauASupprimerDeCase
     * and raccourciAInfecter each get a separate SPointConverter. Their output goes into the
     * numeric slots of collect313311, not the string slots.
     */
    private final SPoint.SPointConverter centrerCameraSurStickyConverter = new SPoint.SPointConverter();

    private final SPoint.SPointConverter caseOuSupprimerObjetConverter = new SPoint.SPointConverter();

    private final ResultatStepJeu.LancerDeDesConverter desALancerConverter = new ResultatStepJeu.LancerDeDesConverter();

    private final ResultatStepJeu.PairModificateurDesConverter modificateurDesPourLancerConverter = new ResultatStepJeu.PairModificateurDesConverter();

    private final ResultatStepJeu.ModificateurDesConverter modificateurImpliciteConverter = new ResultatStepJeu.ModificateurDesConverter();

    private final SPoint.SPointConverter origineSelectionCheminConverter = new SPoint.SPointConverter();

    /**
     * The list converters feed the string slots of collect400000, while the single-SPoint
     * converters feed numeric slots.
     */
    private final ResultatStepJeu.ListSPointPropertyConverter casesSelectionnablesParCheminConverter = new ResultatStepJeu.ListSPointPropertyConverter();

    private final ResultatStepJeu.ListContraintesCheminPropertyConverter listeContraintesCheminConverter = new ResultatStepJeu.ListContraintesCheminPropertyConverter();

    private final ResultatStepJeu.ListSPointPropertyConverter cheminAnimationObjetConverter = new ResultatStepJeu.ListSPointPropertyConverter();

    private final Objet.TypeObjetConverter objetAAnimerSurCheminConverter = new Objet.TypeObjetConverter();

    private final ResultatStepJeu.ChoixPourActionPropertyConverter choixPourActionConverter = new ResultatStepJeu.ChoixPourActionPropertyConverter();

    private final ResultatStepJeu.InfosAjoutObjetAuSolPropertyConverter ajouterObjetAuSolConverter = new ResultatStepJeu.InfosAjoutObjetAuSolPropertyConverter();

    /**
     * One list-of-pairs converter type serves objetAuSolASupprimer, obstaclesAuSolASupprimer and
     * doubleDetenteTermineeSurObjetAuSol, which are all written in the third collect400000 call.
     */
    private final ResultatStepJeu.ListPairSPointTypeObjetPropertyConverter objetAuSolASupprimerConverter = new ResultatStepJeu.ListPairSPointTypeObjetPropertyConverter();

    private final ResultatStepJeu.ListPairSPointTypeObjetPropertyConverter obstaclesAuSolASupprimerConverter = new ResultatStepJeu.ListPairSPointTypeObjetPropertyConverter();

    private final ResultatStepJeu.ListPairSPointTypeObjetPropertyConverter doubleDetenteTermineeSurObjetAuSolConverter = new ResultatStepJeu.ListPairSPointTypeObjetPropertyConverter();

    private final SPoint.SPointConverter cadeauASupprimerDeCaseConverter = new SPoint.SPointConverter();

    private final ResultatStepJeu.ListSPointPropertyConverter cadeauxAAjouterAuSolConverter = new ResultatStepJeu.ListSPointPropertyConverter();

    private final SPoint.SPointConverter raccourciAInfecterConverter = new SPoint.SPointConverter();

    private final ResultatStepJeu.ListSPointPropertyConverter chocsSurCasesConverter = new ResultatStepJeu.ListSPointPropertyConverter();

    /**
     * Converts the List<Long> of player ids hit by a shock; it is the only converter here not
     * nested in ResultatStepJeu or another model class.
     */
    private final ListLongConverter idJoueursSubissantChocConverter = new ListLongConverter();

    private final ResultatStepJeu.TypeAnimationChocConverter typeAnimationChocConverter = new ResultatStepJeu.TypeAnimationChocConverter();

    /**
     * typeAnimationChoc (a single value, numeric slot) and listeTypeAnimationChoc (a list, string
     * slot) use distinct converter types.
     */
    private final ResultatStepJeu.ListTypeAnimationChocPropertyConverter listeTypeAnimationChocConverter = new ResultatStepJeu.ListTypeAnimationChocPropertyConverter();

    /**
     * Returns the entity's id through ID_GETTER; an id of 0 means the object has not been stored
     * yet.
     */
    @Override
    public long getId(ResultatStepJeu entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Wraps a native cursor handle opened within tx. The ResultatStepJeu_ entity info passed to
     * the superclass ties this cursor to that entity's properties. Factory is what calls this.
     */
    public ResultatStepJeuCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ResultatStepJeu_.__INSTANCE, boxStore);
    }

    /**
     * Stores entity in the cursor's transaction and returns its id, assigning a new one when
     * entity.id is 0. Relation targets must be put first because their ids are written as columns
     * during the collect calls. The entity's own id is known only after the final call, so to-many
     * syncing comes last. Every collect call before the last passes 0 as its key argument.
     */
    @Override
    public long put(ResultatStepJeu entity) {


        // A ToOne needs its target put only when a target object is set but not yet stored.
        // Putting it here gives the target an id, which getTargetId then returns in a later
        // collect call. The target cursor is closed in finally, so its native handle is released
        // even if the put throws.
        ToOne<Joueur> nouveauJoueurEnInteraction = entity.nouveauJoueurEnInteraction;
        if (nouveauJoueurEnInteraction != null && nouveauJoueurEnInteraction.internalRequiresPutTarget()) {
            Cursor<Joueur> targetCursor = getRelationTargetCursor(Joueur.class);
            try {
                nouveauJoueurEnInteraction.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Second Joueur link, same pattern; each link opens and closes its own target cursor
        // rather than sharing one.
        ToOne<Joueur> nouveauJoueurPourLequelEstJoueeLInteraction = entity.nouveauJoueurPourLequelEstJoueeLInteraction;
        if (nouveauJoueurPourLequelEstJoueeLInteraction != null && nouveauJoueurPourLequelEstJoueeLInteraction.internalRequiresPutTarget()) {
            Cursor<Joueur> targetCursor = getRelationTargetCursor(Joueur.class);
            try {
                nouveauJoueurPourLequelEstJoueeLInteraction.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Third Joueur link, handled the same way as the two above.
        ToOne<Joueur> joueurJouantLInteractionPourAdversaire = entity.joueurJouantLInteractionPourAdversaire;
        if (joueurJouantLInteractionPourAdversaire != null && joueurJouantLInteractionPourAdversaire.internalRequiresPutTarget()) {
            Cursor<Joueur> targetCursor = getRelationTargetCursor(Joueur.class);
            try {
                joueurJouantLInteractionPourAdversaire.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Dice-roll context target, stored through an InfosContextuelles cursor before its id is
        // collected in the last numeric batch.
        ToOne<InfosContextuelles> infosContextuellesLancerDes = entity.infosContextuellesLancerDes;
        if (infosContextuellesLancerDes != null && infosContextuellesLancerDes.internalRequiresPutTarget()) {
            Cursor<InfosContextuelles> targetCursor = getRelationTargetCursor(InfosContextuelles.class);
            try {
                infosContextuellesLancerDes.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Dice-roll identifier target, likewise put before its id is collected alongside
        // infosContextuellesLancerDes.
        ToOne<IdentifiantLancerDes> identifiantLancerDes = entity.identifiantLancerDes;
        if (identifiantLancerDes != null && identifiantLancerDes.internalRequiresPutTarget()) {
            Cursor<IdentifiantLancerDes> targetCursor = getRelationTargetCursor(IdentifiantLancerDes.class);
            try {
                identifiantLancerDes.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // Les propriétés sont écrites par paquets : le premier appel ouvre l'écriture, le dernier la termine et renvoie l'id.
		List<String> infosALogguer = entity.infosALogguer;
		// A null field gets property id 0, so collect400000 ignores that slot and the converter is
		// never called. The column is left unwritten instead of receiving a converted empty value.
		int idInfosALogguer = infosALogguer != null ? __ID_infosALogguer : 0;
		ResultatStepJeu.InformationsDeplacementSticky deplacerSticky = entity.deplacerSticky;
		int idDeplacerSticky = deplacerSticky != null ? __ID_deplacerSticky : 0;
		IndicationsChocOuRaccourci indicationsChocOuRaccourci = entity.indicationsChocOuRaccourci;
		int idIndicationsChocOuRaccourci = indicationsChocOuRaccourci != null ? __ID_indicationsChocOuRaccourci : 0;
		HashMap<TypeDes, Integer> desALancer = entity.desALancer;
		int idDesALancer = desALancer != null ? __ID_desALancer : 0;
		// First string batch, opened with PUT_FLAG_FIRST and key 0. For example, if only
		// desALancer is set, the call carries ids 0, 0, 0 and __ID_desALancer, plus a single
		// converted value.
		collect400000(cursor, 0, PUT_FLAG_FIRST, idInfosALogguer, idInfosALogguer != 0 ? infosALogguerConverter.convertToDatabaseValue(infosALogguer) : null, idDeplacerSticky, idDeplacerSticky != 0 ? deplacerStickyConverter.convertToDatabaseValue(deplacerSticky) : null, idIndicationsChocOuRaccourci, idIndicationsChocOuRaccourci != 0 ? indicationsChocOuRaccourciConverter.convertToDatabaseValue(indicationsChocOuRaccourci) : null, idDesALancer, idDesALancer != 0 ? desALancerConverter.convertToDatabaseValue(desALancer) : null);

        // Second string batch: path-selection cells, path constraints, the object animation path
        // and the action choice. Flags of 0 mark a middle part of the same write.
        List<SPoint> casesSelectionnablesParChemin = entity.casesSelectionnablesParChemin;
        int idCasesSelectionnablesParChemin = casesSelectionnablesParChemin != null ? __ID_casesSelectionnablesParChemin : 0;
        List<ContrainteChemin> listeContraintesChemin = entity.listeContraintesChemin;
        int idListeContraintesChemin = listeContraintesChemin != null ? __ID_listeContraintesChemin : 0;
        List<SPoint> cheminAnimationObjet = entity.cheminAnimationObjet;
        int idCheminAnimationObjet = cheminAnimationObjet != null ? __ID_cheminAnimationObjet : 0;
        ResultatStepJeu.ChoixPourAction choixPourAction = entity.choixPourAction;
        int idChoixPourAction = choixPourAction != null ? __ID_choixPourAction : 0;
        collect400000(cursor,  0, 0, idCasesSelectionnablesParChemin, idCasesSelectionnablesParChemin != 0 ? casesSelectionnablesParCheminConverter.convertToDatabaseValue(casesSelectionnablesParChemin) : null, idListeContraintesChemin, idListeContraintesChemin != 0 ? listeContraintesCheminConverter.convertToDatabaseValue(listeContraintesChemin) : null, idCheminAnimationObjet, idCheminAnimationObjet != 0 ? cheminAnimationObjetConverter.convertToDatabaseValue(cheminAnimationObjet) : null, idChoixPourAction, idChoixPourAction != 0 ? choixPourActionConverter.convertToDatabaseValue(choixPourAction) : null);

		// Third string batch: changes to objects on the ground. Each of the four values goes
		// through its own converter, and only when it is non-null.
		InfosAjoutObjetAuSol ajouterObjetAuSol = entity.ajouterObjetAuSol;
		int idAjouterObjetAuSol = ajouterObjetAuSol != null ? __ID_ajouterObjetAuSol : 0;
		List<Pair<SPoint, Objet.TypeObjet>> objetAuSolASupprimer = entity.objetAuSolASupprimer;
		int idObjetAuSolASupprimer = objetAuSolASupprimer != null ? __ID_objetAuSolASupprimer : 0;
		List obstaclesAuSolASupprimer = entity.obstaclesAuSolASupprimer;
		int idObstaclesAuSolASupprimer = obstaclesAuSolASupprimer != null ? __ID_obstaclesAuSolASupprimer : 0;
		List<Pair<SPoint, Objet.TypeObjet>> doubleDetenteTermineeSurObjetAuSol = entity.doubleDetenteTermineeSurObjetAuSol;
		int idDoubleDetenteTermineeSurObjetAuSol = doubleDetenteTermineeSurObjetAuSol != null ? __ID_doubleDetenteTermineeSurObjetAuSol : 0;
		collect400000(cursor,  0, 0, idAjouterObjetAuSol, idAjouterObjetAuSol != 0 ? ajouterObjetAuSolConverter.convertToDatabaseValue(ajouterObjetAuSol) : null, idObjetAuSolASupprimer, idObjetAuSolASupprimer != 0 ? objetAuSolASupprimerConverter.convertToDatabaseValue(objetAuSolASupprimer) : null, idObstaclesAuSolASupprimer, idObstaclesAuSolASupprimer != 0 ? obstaclesAuSolASupprimerConverter.convertToDatabaseValue(obstaclesAuSolASupprimer) : null, idDoubleDetenteTermineeSurObjetAuSol, idDoubleDetenteTermineeSurObjetAuSol != 0 ? doubleDetenteTermineeSurObjetAuSolConverter.convertToDatabaseValue(doubleDetenteTermineeSurObjetAuSol) : null);

		// Fourth string batch. chocsSurCases and idJoueursSubissantChoc are read through getters,
		// so what those getters return is what gets stored. This cadeauxAAjouterAuSol column is
		// separate from the CaseCadeau relation list synced after the write.
		List cadeauxAAjouterAuSol = entity.cadeauxAAjouterAuSol;
		int idCadeauxAAjouterAuSol = cadeauxAAjouterAuSol != null ? __ID_cadeauxAAjouterAuSol : 0;
		List<SPoint> chocsSurCases = entity.getChocsSurCases();
		int idChocsSurCases = chocsSurCases != null ? __ID_chocsSurCases : 0;
		List<Long> idJoueursSubissantChoc = entity.getIdJoueursSubissantChoc();
		int idIdJoueursSubissantChoc = idJoueursSubissantChoc != null ? __ID_idJoueursSubissantChoc : 0;
        List<TypeAnimationChoc> listeTypeAnimationChoc = entity.listeTypeAnimationChoc;
        int idListeTypeAnimationChoc = listeTypeAnimationChoc != null ? __ID_listeTypeAnimationChoc : 0;
        collect400000(cursor,  0, 0, idCadeauxAAjouterAuSol, idCadeauxAAjouterAuSol != 0 ? cadeauxAAjouterAuSolConverter.convertToDatabaseValue(cadeauxAAjouterAuSol) : null, idChocsSurCases, idChocsSurCases != 0 ? chocsSurCasesConverter.convertToDatabaseValue(chocsSurCases) : null, idIdJoueursSubissantChoc, idIdJoueursSubissantChoc != 0 ? idJoueursSubissantChocConverter.convertToDatabaseValue(idJoueursSubissantChoc) : null, idListeTypeAnimationChoc, idListeTypeAnimationChoc != 0 ? listeTypeAnimationChocConverter.convertToDatabaseValue(listeTypeAnimationChoc) : null);

        // From here on, collect313311 carries numeric values. Its four string and byte-array slots
        // are passed as id 0 and null, and its last two numeric pairs as 0, 0. That leaves six
        // usable id/value pairs per call.
        SPoint centrerCameraSurSticky = entity.centrerCameraSurSticky;
		int idCentrerCameraSurSticky = centrerCameraSurSticky != null ? __ID_centrerCameraSurSticky : 0;
		SPoint caseOuSupprimerObjet = entity.caseOuSupprimerObjet;
		int idCaseOuSupprimerObjet = caseOuSupprimerObjet != null ? __ID_caseOuSupprimerObjet : 0;
		Pair<ModificateurDes, Integer> modificateurDesPourLancer = entity.modificateurDesPourLancer;
		int idModificateurDesPourLancer = modificateurDesPourLancer != null ? __ID_modificateurDesPourLancer : 0;
		// stickyPartieId and the two player ids are written unconditionally, with no null check.
		// The camera point, the cell and the dice-modifier pair are written only when set;
		// otherwise they become value 0 under id 0 and are skipped.
		collect313311(cursor,  0, 0, 0, null, 0, null, 0, null, 0, null, __ID_stickyPartieId, entity.stickyPartieId, __ID_idJoueurLancantLesDes, entity.getIdJoueurLancantLesDes(), __ID_idJoueurSelectionnantCase, entity.getIdJoueurSelectionnantCase(), idCentrerCameraSurSticky, idCentrerCameraSurSticky != 0 ? centrerCameraSurStickyConverter.convertToDatabaseValue(centrerCameraSurSticky) : 0, idCaseOuSupprimerObjet, idCaseOuSupprimerObjet != 0 ? caseOuSupprimerObjetConverter.convertToDatabaseValue(caseOuSupprimerObjet) : 0, idModificateurDesPourLancer, idModificateurDesPourLancer != 0 ? modificateurDesPourLancerConverter.convertToDatabaseValue(modificateurDesPourLancer) : 0, 0, 0, 0, 0);

        // The implicit dice modifier is read through a getter. Its converter runs only when the
        // value is non-null, as with the origin point and the object type below.
        ModificateurDes modificateurImplicite = entity.getModificateurImplicite();
        int idModificateurImplicite = modificateurImplicite != null ? __ID_modificateurImplicite : 0;
        SPoint origineSelectionChemin = entity.origineSelectionChemin;
        int idOrigineSelectionChemin = origineSelectionChemin != null ? __ID_origineSelectionChemin : 0;
        Objet.TypeObjet objetAAnimerSurChemin = entity.objetAAnimerSurChemin;
        int idObjetAAnimerSurChemin = objetAAnimerSurChemin != null ? __ID_objetAAnimerSurChemin : 0;
        // Second numeric batch: ids of the player selecting a path, the player choosing the horn,
        // and the associated cloud interaction, then three converted values.
        collect313311(cursor,  0, 0, 0, null, 0, null, 0, null, 0, null, __ID_idJoueurSelectionnantChemin, entity.getIdJoueurSelectionnantChemin(), __ID_idJoueurChoixPourKlaxon, entity.getIdJoueurChoixPourKlaxon(), __ID_idCloudInteractionDonneesAssociees, entity.idCloudInteractionDonneesAssociees, idModificateurImplicite, idModificateurImplicite != 0 ? modificateurImpliciteConverter.convertToDatabaseValue(modificateurImplicite) : 0, idOrigineSelectionChemin, idOrigineSelectionChemin != 0 ? origineSelectionCheminConverter.convertToDatabaseValue(origineSelectionChemin) : 0, idObjetAAnimerSurChemin, idObjetAAnimerSurChemin != 0 ? objetAAnimerSurCheminConverter.convertToDatabaseValue(objetAAnimerSurChemin) : 0, 0, 0, 0, 0);

        TypeAnimationChoc typeAnimationChoc = entity.typeAnimationChoc;
        int idTypeAnimationChoc = typeAnimationChoc != null ? __ID_typeAnimationChoc : 0;
        SPoint cadeauASupprimerDeCase = entity.cadeauASupprimerDeCase;
        int idCadeauASupprimerDeCase = cadeauASupprimerDeCase != null ? __ID_cadeauASupprimerDeCase : 0;
        SPoint raccourciAInfecter = entity.getRaccourciAInfecter();
        int idRaccourciAInfecter = raccourciAInfecter != null ? __ID_raccourciAInfecter : 0;
        // nbKlaxonsPossedes and the two ids are passed raw. Each converted value in this call is
        // gated on its id being non-zero, so a missing shock type, gift cell or shortcut is
        // skipped.
        collect313311(cursor,  0, 0, 0, null, 0, null, 0, null, 0, null, __ID_idCloudInteractionDeDelegationDonneesAssociees, entity.idCloudInteractionDeDelegationDonneesAssociees, __ID_idJoueurSubissantTrou, entity.getIdJoueurSubissantTrou(), idTypeAnimationChoc, idTypeAnimationChoc != 0 ? typeAnimationChocConverter.convertToDatabaseValue(typeAnimationChoc) : 0, __ID_nbKlaxonsPossedes, entity.getNbKlaxonsPossedes(), idCadeauASupprimerDeCase, idCadeauASupprimerDeCase != 0 ? cadeauASupprimerDeCaseConverter.convertToDatabaseValue(cadeauASupprimerDeCase) : 0, idRaccourciAInfecter, idRaccourciAInfecter != 0 ? raccourciAInfecterConverter.convertToDatabaseValue(raccourciAInfecter) : 0, 0, 0, 0, 0);

        // Relation columns: getTargetId gives each Joueur target's id, which is non-zero for a
        // stored target. Booleans are encoded as 1 or 0; for example,
        // effacerIndicationChocOuRaccourci set to true is stored as 1.
        collect313311(cursor,  0, 0, 0, null, 0, null, 0, null, 0, null, __ID_nouveauJoueurEnInteractionId, entity.nouveauJoueurEnInteraction.getTargetId(), __ID_nouveauJoueurPourLequelEstJoueeLInteractionId, entity.nouveauJoueurPourLequelEstJoueeLInteraction.getTargetId(), __ID_joueurJouantLInteractionPourAdversaireId, entity.joueurJouantLInteractionPourAdversaire.getTargetId(), __ID_numeroNouveauTourDeJeu, entity.numeroNouveauTourDeJeu, __ID_nombreTourDeJeu, entity.nombreTourDeJeu, __ID_effacerIndicationChocOuRaccourci, entity.effacerIndicationChocOuRaccourci ? 1 : 0, 0, 0, 0, 0);

        // Last numeric batch before completion: the two dice relation ids and four booleans, each
        // stored as 1 or 0.
        collect313311(cursor,  0, 0, 0, null, 0, null, 0, null, 0, null, __ID_infosContextuellesLancerDesId, entity.infosContextuellesLancerDes.getTargetId(), __ID_identifiantLancerDesId, entity.identifiantLancerDes.getTargetId(), __ID_choixPourKlaxon, entity.isChoixPourKlaxon() ? 1 : 0, __ID_klaxonPossedesParCoequipiers, entity.isKlaxonPossedesParCoequipiers() ? 1 : 0, __ID_raccourciEstInfecte, entity.isRaccourciEstInfecte() ? 1 : 0, __ID_interactionJoueePourAdversaire, entity.interactionJoueePourAdversaire ? 1 : 0, 0, 0, 0, 0);

        // The final call uses three of collect004000's four numeric pairs and passes entity.id as
        // the key. For example, with entity.id 0 the store assigns a fresh id such as 12, while
        // with entity.id 12 it overwrites that object and returns 12.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, __ID_debutNouveauTourDeJeu, entity.debutNouveauTourDeJeu ? 1 : 0, __ID_moteurDeJeuEnAttenteDeNotifFinAnimChoc, entity.moteurDeJeuEnAttenteDeNotifFinAnimChoc ? 1 : 0, __ID_afficherFinDePartie, entity.isAfficherFinDePartie() ? 1 : 0, 0, 0);

        // Writing the id back means a second put of the same object updates it instead of
        // inserting a copy.
        entity.id = __assignedId;

        attachEntity(entity);
        // Applies pending changes of the CaseCadeau and CaseSelectionnableInformations to-many
        // lists. This needs the id assigned above, so it cannot run before the final collect call.
        checkApplyToManyToDb(entity.getListeCadeauxAAjouterAuSol(), CaseCadeau.class);
        checkApplyToManyToDb(entity.demanderSelectionCases, CaseSelectionnableInformations.class);

        return __assignedId;
    }

    /**
     * Gives the entity the store reference its relations use after put. boxStoreForEntities is
     * held by the superclass and is the store passed to this cursor's constructor.
     */
    private void attachEntity(ResultatStepJeu entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Creates this cursor for a given transaction and native cursor handle on behalf of the store;
     * it holds no state of its own.
     */
    static final class Factory implements CursorFactory<ResultatStepJeu> {
        @Override
        public Cursor<ResultatStepJeu> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new ResultatStepJeuCursor(tx, cursor, boxStoreForEntities);
        }
    }

}
