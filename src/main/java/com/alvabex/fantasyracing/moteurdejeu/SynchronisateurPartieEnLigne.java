/*
 * Replays the stored cloud interactions (CIs) of an online game against the local engine so that
 * it reaches the online game's state. synchroniserPartieEnLigne loads the current game's unplayed
 * remote CIs in server-timestamp order, may trim them, and marks those that must drive the engine.
 * For each marked CI, jouerPartieJusquaInteraction steps the engine and fakes the graphics
 * callbacks until a step result asks for player input, and the CI then goes to the handler for
 * that kind of request. Handlers either feed the decoded choice back to the engine or, for a click
 * allowed only as the final CI, keep the pending result in resultatPostSynchronisation. The
 * collected step results are returned for the graphics side to apply.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.BuildConfig;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction.ChoixActionDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction.ChoixActionInfosDecodeesJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixklaxon.ChoixKlaxonDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixklaxon.ChoixKlaxonInfosDecodeesJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.lanceurdes.LanceurDesDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.lanceurdes.LanceurDesInfosDecodeesJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurcases.SelectionneurCasesDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurcases.SelectionneurCasesInfosDecodees;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurchemin.SelectionneurCheminDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurchemin.SelectionneurCheminInfosDecodees;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixKlaxonCloudInformation;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.LanceurDesCloudInformation;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCasesCloudInformation;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCheminCloudInformation;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurObjetCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatsStepJeuSynchroPartie;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Réalise les interactions permettant de synchroniser la partie de l'utilisateur avec la version en ligne
 */
public class SynchronisateurPartieEnLigne {

    /**
     * Tag for the Log.d and logLocalEtFirebase calls of this class, taken from the simple class
     * name.
     */
    private final static String LOG_TAG = SynchronisateurPartieEnLigne.class.getSimpleName();

    /**
     * Engine being driven. Every step, every simulated graphics callback and every engine-version
     * lookup for decoding goes through it, and its stickyPartieCourante.onlineId limits every CI
     * query to the current game.
     */
    StickyMoteur stickyMoteur;
    /**
     * Position in listeCloudInteractionAJouer of the CI being processed. The main loop sets it,
     * and jouerInteractionChoixDAction reads it to look ahead in the list and to test whether a CI
     * is the last one, so that method only gives meaningful results when called from inside that
     * loop.
     */
    int indexInteraction;
    /**
     * Step result left waiting for the player once replay stops. It is reset to null at the start
     * of each synchronisation and set only by handlers for clicks that must be the last CI. The
     * main loop throws if it is already set when another synchronisation CI arrives.
     */
    ResultatStepJeu resultatPostSynchronisation;
    /**
     * CIs to process, oldest first. It is rebuilt at each synchronisation and may be replaced by a
     * subList view when the list is trimmed for replay or debugging.
     */
    List<CloudInteraction> listeCloudInteractionAJouer = new ArrayList<>();

    // pour DEBUG
    boolean interactionLancerDeDesJouee = false;
    /**
     * Each of these flags is set to true when the matching kind of CI or simulated graphics
     * callback has been replayed, and all of them are logged at the end of synchronisation. They
     * are never reset, so on a reused instance they accumulate across calls.
     */
    boolean interactionSelectionCaseJouee = false;
    boolean interactionSelectionCheminJouee = false;
    boolean interactionChoixActionPieceJouee = false;
    boolean interactionChoixActionMvtJouee = false;
    boolean interactionChoixActionObjJouee = false;
    boolean interactionChoixActionDormirJouee = false;
    boolean interactionChoixKlaxonUtiliseJouee = false;
    boolean interactionChoixKlaxonNonUtiliseJouee = false;
    boolean retourMGDepCameraJoue = false;
    boolean retourMGDepJoueurJoue = false;
    boolean retourMGDepObjetJoue = false;
    boolean retourMGChocsSurCasesJoues = false;

    /**
     * Only keeps the engine reference. No CI is loaded until synchroniserPartieEnLigne is called.
     */
    @SuppressWarnings("WeakerAccess")
    SynchronisateurPartieEnLigne(StickyMoteur stickyMoteur) {
        this.stickyMoteur = stickyMoteur;
    }

    /**
     * Les interactions de base dans la base de donnée locale sont d'origine distante, et ne sont pas
     * marquées du champ interactionDeSynchronisation. Ce champ sera nécessaire pour la synchronisation
     * des parties en ligne.
     * Cette méthode va parcourir la liste des interactions et marquer interactionDeSynchronisation
     * à true pour toutes les interactions qui seront à rejouer : les interactions de type 2, la dernière
     * interaction, et la dernière de type 3 si aucune de type 2 ne la suit.
     * @param listeCloudInteractionAJouer La liste d'interactions à parcourir (de la plus ancienne à la plus récente)
     */
    private void calculerInteractionsDeSynchronisation(List<CloudInteraction> listeCloudInteractionAJouer) {
        // Most recent InteractionDeDelegation seen so far, together with whether a FinDInteraction
        // has followed it.
        CloudInteraction derniereCIType3 = null;
        boolean uneCIDeType2ApresDerniereType3 = false;

        // Example with the order [Intermediaire, Delegation, Intermediaire, Fin, Delegation,
        // Intermediaire]: indices 0 to 2 get false; 3 gets true and records that a Fin follows
        // delegation 1; 4 gets false and becomes the tracked delegation with the flag cleared; 5
        // is last and gets true; after the loop, 4 is set to true, so 3, 4 and 5 are replayed.
        for (int index = 0; index < listeCloudInteractionAJouer.size(); index++) {
            CloudInteraction cloudInteraction = listeCloudInteractionAJouer.get(index);

            // La dernière interaction et les interactions de type 2 sont à synchroniser
            if (cloudInteraction.getTypeInteraction() != CloudInteraction.TypeCloudInteraction.FinDInteraction
                    && index != listeCloudInteractionAJouer.size() - 1) {
                // A CI that is neither a FinDInteraction nor the last one will only be marked as
                // played by the main loop, without stepping the engine.
                cloudInteraction.setInteractionDeSynchronisation(false);
            } else {
                cloudInteraction.setInteractionDeSynchronisation(true);
                // A FinDInteraction placed after a tracked delegation means that delegation was
                // completed, so it must not be forced into the replay afterwards.
                if (cloudInteraction.getTypeInteraction() == CloudInteraction.TypeCloudInteraction.FinDInteraction
                        && derniereCIType3 != null) {
                    uneCIDeType2ApresDerniereType3 = true;
                }
            }

            // This check comes after the flag update, so a delegation that is also the last CI is
            // already marked true and still becomes the tracked one.
            if (cloudInteraction.getTypeInteraction() == CloudInteraction.TypeCloudInteraction.InteractionDeDelegation) {
                derniereCIType3 = cloudInteraction;
                uneCIDeType2ApresDerniereType3 = false;
            }
        }

        // Only a delegation with no FinDInteraction after it is forced in, so the interaction
        // still in progress online is re-entered through it. When no delegation exists, nothing
        // extra is marked.
        if (derniereCIType3 != null && !uneCIDeType2ApresDerniereType3) {
            derniereCIType3.setInteractionDeSynchronisation(true);
        }

        // on sauvegarde les modifs du champ interactionDeSynchronisation
        CloudInteraction.getBox().put(listeCloudInteractionAJouer);
    }

    /**
     * Retire de la liste les CI jouées depuis la 11ème CI de type 2 en partant de la fin (replay).
     */
    private void supprimerDernieresCI() {
        // Reversing in place lets the count start from the newest CI; the list is reversed back
        // before it is truncated.
        Collections.reverse(listeCloudInteractionAJouer);
        int cptCIType2 = 0;
        int cptCI = 0;
        int indexDerniereCIAJouer = 0;
        for (CloudInteraction cloudInteraction: listeCloudInteractionAJouer) {
            cptCI++;
            if (cloudInteraction.getTypeInteraction() == CloudInteraction.TypeCloudInteraction.FinDInteraction) {
                cptCIType2++;
                // Example: size 50, and the 11th FinDInteraction from the end is met at cptCI 20,
                // so its index in chronological order is 50 - 20 = 30, and indices 0 to 29 are
                // kept. That FinDInteraction itself is dropped with everything after it.
                if (cptCIType2 == 11) {
                    indexDerniereCIAJouer = listeCloudInteractionAJouer.size() - cptCI;
                    break;
                }
            }
        }
        // Restores chronological order so that indexDerniereCIAJouer, computed for that order,
        // points at the right element.
        Collections.reverse(listeCloudInteractionAJouer);

        // The logged number is the count of FinDInteraction CIs met during the backward scan,
        // which is at most 11, not the number of CIs removed.
        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "supp dern CI pour replay, nb supp : " + cptCIType2);

        // With fewer than 11 FinDInteraction CIs, or when the 11th one is the very first CI, the
        // index stays 0 and nothing is left to replay.
        if (indexDerniereCIAJouer > 0) {
            // subList returns a view backed by the queried list; the field now points at that
            // view, and calculerInteractionsDeSynchronisation then works on it.
            listeCloudInteractionAJouer = listeCloudInteractionAJouer.subList(0, indexDerniereCIAJouer);
        } else {
            listeCloudInteractionAJouer.clear();
        }
    }

    /**
     * On rejoue une interaction de sélection de chemin.
     */
    private void jouerInteractionSelectionChemin(
            CloudInteraction cloudInteractionCourante,
            ResultatStepJeu resultatStepJeuDemandantInteraction,
            boolean estLaDerniereCI) {

        // The CI name is resolved against the selector's interaction keys for the engine version,
        // so the same name is read consistently with how it was recorded.
        SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante interactionSelectionneurChemin =
                SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.estUneInteractionSelectionneurChemin(
                        cloudInteractionCourante.getNomInteraction(),
                        stickyMoteur.getVersionMoteur());

        // A CI whose name does not belong to the path selector cannot answer the path request the
        // engine is waiting on, so replay stops here.
        if (interactionSelectionneurChemin == null) {
            throw new RuntimeException("synchroniserPartieEnLigne : interaction courante à jouer " + cloudInteractionCourante.getNomInteraction()
                    + " (objId : " + cloudInteractionCourante.getObjectId() + ") ne matche pas avec l'interaction du sélectionneur cases en attente.");
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "CI : " + interactionSelectionneurChemin + " pour phase d'action");

        switch (interactionSelectionneurChemin) {
            // A case click only preselects; it has no effect on the engine, so it is accepted only
            // as the final CI, where the step result is kept so that the UI can resume the
            // selection.
            case ClicSurCasePourChemin:
                if (estLaDerniereCI) {
                    resultatPostSynchronisation = resultatStepJeuDemandantInteraction;
                    // on stocke l'Id de la cloud_interaction qui a servi à associer les infos de resultatPostSynchronisation
                    resultatStepJeuDemandantInteraction.idCloudInteractionDonneesAssociees = cloudInteractionCourante.getId();
                } else {
                    throw new RuntimeException("CI n'est pas la dernière : " + cloudInteractionCourante.getObjectId() + " : " + cloudInteractionCourante.getNomInteraction());
                }
                break;

            // The JSON carries the full chosen path; it is decoded with the engine version so that
            // older recorded formats still parse.
            case ClicPourValidationChemin:
                try {
                    // Validation du chemin sélectionné
                    SelectionneurCheminInfosDecodees infosDecodeesJson =
                            SelectionneurCheminDecodeurJson.decoderJsonEtatDeLaSelection(
                                    new JSONObject(cloudInteractionCourante.getJsonDonneesAssociees().getJson()),
                                    stickyMoteur.getVersionMoteur());

                    List<SPoint> cheminSelectionne = infosDecodeesJson.getListeCasesChemin();
                    boolean cheminValide = false;

                    // Only the path's final point is checked against the selectable cases. An
                    // empty path is never valid. For example, a path ending at a case absent from
                    // getCasesSelectionnablesParChemin fails even if its earlier points match.
                    if (cheminSelectionne.size() > 0) {
                        SPoint caseSelectionnee = cheminSelectionne.get(cheminSelectionne.size() - 1);
                        for (SPoint caseSelectionnable: resultatStepJeuDemandantInteraction.getCasesSelectionnablesParChemin()) {
                            if (caseSelectionnable.equals(caseSelectionnee)) {
                                cheminValide = true;
                                break;
                            }
                        }
                    }

                    // The engine receives the whole path, not only the end case, and the request
                    // is then removed from the step result so it is not answered twice.
                    if (cheminValide) {
                        stickyMoteur.surResultatSelectionChemin(cheminSelectionne);
                        interactionSelectionCheminJouee = true;
                        resultatStepJeuDemandantInteraction.supprimerDemandeSelectionChemin();
                    } else {
                        // The message lists both the decoded path and the allowed end cases, plus
                        // the CI objectId, to make a mismatch between the online and local games
                        // traceable in Firebase logs.
                        StringBuilder errorMsg = new StringBuilder("SPEL : chemin invalide. infoJson : ");
                        for (SPoint caseChemin: infosDecodeesJson.getListeCasesChemin()) {
                            errorMsg.append(caseChemin.toStringLight()).append(" ");
                        }
                        errorMsg.append(" et LCC : ");
                        for (SPoint caseSelectionnable: resultatStepJeuDemandantInteraction.getCasesSelectionnablesParChemin()) {
                            errorMsg.append(caseSelectionnable.toStringLight()).append(" ");
                        }
                        errorMsg.append(" cloudInteraction : ").append(cloudInteractionCourante.getObjectId());
                        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", errorMsg.toString());
                        throw new RuntimeException("syncroniserPartieEnLigne: chemin invalide null. " + errorMsg.toString());
                    }
                } catch (JSONException e) {
                    // A JSON parse failure is rethrown unchecked with the raw JSON attached, so it
                    // aborts synchronisation like any other mismatch.
                    throw new RuntimeException("synchroniserPartieEnLigne, ClicPourValidationCase erreur decodage json : "
                            + cloudInteractionCourante.getJsonDonneesAssociees().getJson() + "(" + e.getMessage() + ")");
                }
                break;
        }
    }

    /**
     * On rejoue une interaction de choix de klaxon
     */
    private void jouerInteractionChoixKlaxon(
            CloudInteraction cloudInteractionCourante,
            ResultatStepJeu resultatStepJeuDemandantInteraction,
            boolean estLaDerniereCI) {

        // Same name-to-enum resolution as the other handlers, for the horn-choice interactions.
        ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante choixKlaxonInteractionsDistante =
                ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante.estUneInteractionChoixKlaxon(
                        cloudInteractionCourante.getNomInteraction(),
                        stickyMoteur.getVersionMoteur());

        // Unlike the other handlers, an unrecognised name here returns silently instead of
        // throwing, leaving the step result untouched.
        if (choixKlaxonInteractionsDistante == null) {
            return;
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "CI : " + choixKlaxonInteractionsDistante + " pour choix klaxon");

        switch (choixKlaxonInteractionsDistante) {
            // Preselection is UI-only, so it is accepted only as the last CI, and the step result
            // becomes the one the player resumes from.
            case ClicPreselection:
                if (estLaDerniereCI) {
                    resultatPostSynchronisation = resultatStepJeuDemandantInteraction;
                    // on stocke l'Id de la cloud_interaction qui a servi à associer les infos de resultatPostSynchronisation
                    resultatStepJeuDemandantInteraction.idCloudInteractionDonneesAssociees = cloudInteractionCourante.getId();
                } else {
                    throw new RuntimeException("CI n'est pas la dernière : " + cloudInteractionCourante.getObjectId() + " : " + cloudInteractionCourante.getNomInteraction());
                }
                break;

            // Validation replays the recorded decision: the decoded NePasUtiliser or Utiliser maps
            // to false or true for the engine.
            case ClicPourValidationChoixKlaxon:
                // Validation du choix de klaxon
                try {
                    ChoixKlaxonInfosDecodeesJson infosDecodeesJson = ChoixKlaxonDecodeurJson.decoderJsonClicPreselection(
                            new JSONObject(cloudInteractionCourante.getJsonDonneesAssociees().getJson()),
                            stickyMoteur.getVersionMoteur());

                    switch (infosDecodeesJson.getChoixUtilisationKlaxon()) {
                        case NePasUtiliser:
                            stickyMoteur.surChoixUtilisationKlaxon(false);
                            interactionChoixKlaxonNonUtiliseJouee = true;
                            break;
                        case Utiliser:
                            stickyMoteur.surChoixUtilisationKlaxon(true);
                            interactionChoixKlaxonUtiliseJouee = true;
                            break;
                    }

                    // Called after the engine has received the choice, so the step result no
                    // longer reports a pending horn choice.
                    resultatStepJeuDemandantInteraction.resetChoixKlaxon();
                } catch (JSONException e) {
                    throw new RuntimeException("synchroniserPartieEnLigne, ClicPourValidationChoixKlaxon erreur decodage json : "
                            + cloudInteractionCourante.getJsonDonneesAssociees().getJson() + "(" + e.getMessage() + ")");
                }
                break;
        }
    }

    /**
     * On rejoue une interaction de choix d'action
     */
    private void jouerInteractionChoixDAction(
            CloudInteraction cloudInteractionCourante,
            ResultatStepJeu resultatStepJeuDemandantInteraction,
            boolean estLaDerniereCI) {

        // When the name is not an action-choice interaction, the else branch below tries the case
        // and object selectors that an action can delegate to.
        ChoixActionCloudInformation.ChoixActionInteractionsDistante choixActionInteractionsDistante =
                ChoixActionCloudInformation.ChoixActionInteractionsDistante.estUneInteractionChoixAction(
                        cloudInteractionCourante.getNomInteraction(),
                        stickyMoteur.getVersionMoteur());

        if (choixActionInteractionsDistante != null) {
            StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "CI : " + choixActionInteractionsDistante);

            switch (choixActionInteractionsDistante) {
                // The delegation click's id is stored on the step result only if no later CI is a
                // validation, delegation or do-nothing click. The next CI, which after a
                // delegation reuses this same step result, can then rely on that id.
                case ClicSurActionDeDelegation:
                    // La CI n'est prise en compte que si aucune CI de choix d'action ne la suit
                    boolean interactionAPrendreEnCompte = true;
                    // Reads the field indexInteraction, so the look-ahead covers the CIs after the
                    // current one in the main loop's list. When the current CI is last, the loop
                    // body never runs and the click is taken into account.
                    for (int i = indexInteraction + 1; i < listeCloudInteractionAJouer.size(); i++) {
                        if (!listeCloudInteractionAJouer.get(i).getNomInteraction().equals(ChoixActionCloudInformation.ChoixActionInteractionsDistante.ClicPourValidationAction.getJsonDataKey(stickyMoteur.getVersionMoteur()))
                            && !listeCloudInteractionAJouer.get(i).getNomInteraction().equals(ChoixActionCloudInformation.ChoixActionInteractionsDistante.ClicSurActionDeDelegation.getJsonDataKey(stickyMoteur.getVersionMoteur()))
                            && !listeCloudInteractionAJouer.get(i).getNomInteraction().equals(ChoixActionCloudInformation.ChoixActionInteractionsDistante.ClicSurActionNeRienFaire.getJsonDataKey(stickyMoteur.getVersionMoteur()))) {

                        } else {
                            interactionAPrendreEnCompte = false;
                            break;
                        }
                    }

                    // resultatPostSynchronisation is not set here; the main loop then sets
                    // apresCIType3 if this CI is a delegation, so the following CI answers on the
                    // same step result.
                    if (interactionAPrendreEnCompte) {
                        resultatStepJeuDemandantInteraction.idCloudInteractionDonneesAssociees = cloudInteractionCourante.getId();
                    }
                    break;

                // Choosing do-nothing before validation is only a pending UI state, so it is
                // allowed only as the final CI.
                case ClicSurActionNeRienFaire:
                    if (estLaDerniereCI) {
                        resultatPostSynchronisation = resultatStepJeuDemandantInteraction;
                        // on stocke l'Id de la cloud_interaction qui a servi à associer les infos de resultatPostSynchronisation
                        resultatStepJeuDemandantInteraction.idCloudInteractionDonneesAssociees = cloudInteractionCourante.getId();
                    } else {
                        throw new RuntimeException("CI n'est pas la dernière : " + cloudInteractionCourante.getObjectId() + " : " + cloudInteractionCourante.getNomInteraction());
                    }
                    break;

                // Validation applies the decoded action to the engine; each of the four action
                // kinds below resolves its target from the ids the step result offered.
                case ClicPourValidationAction:
                    // Validation du choix de l'action
                    try {
                        ChoixActionInfosDecodeesJson infosDecodeesJson = ChoixActionDecodeurJson.decoderJsonClicPourValidationAction(
                                new JSONObject(cloudInteractionCourante.getJsonDonneesAssociees().getJson()),
                                stickyMoteur.getVersionMoteur());

                        // Any action decoded outside the four cases below skips the engine call,
                        // but choixPourAction is still cleared afterwards.
                        switch (infosDecodeesJson.getActionDecodee()) {
                            case NeRienFaire:
                                stickyMoteur.surActionNeRienFaire();
                                interactionChoixActionDormirJouee = true;
                                break;

                            case Mouvement:
                                // Candidate movement cases are loaded by id from the ObjectBox
                                // store, so only the coordinates from the JSON are needed to pick
                                // one.
                                CaseSelectionnableInformations caseSelectionnee = null;
                                List<CaseSelectionnableInformations> listeCaseSelectionnable = CaseSelectionnableInformations.getBox()
                                        .get(resultatStepJeuDemandantInteraction.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement);
                                for (CaseSelectionnableInformations caseSelectionnable : listeCaseSelectionnable) {
                                    if (caseSelectionnable.getCoordonneesCase().equals(infosDecodeesJson.getCaseSelectionnee())) {
                                        caseSelectionnee = caseSelectionnable;
                                        // The first allowed movement is always used; the
                                        // validation JSON read here carries no path index, unlike
                                        // ClicPourValidationCase.
                                        caseSelectionnee.setMouvementSelectionne(caseSelectionnable.getListeMouvementsAutorises().get(0));
                                        break;
                                    }
                                }
                                // No offered case matches the recorded coordinates, so the local
                                // game has diverged; the message lists every offered case for
                                // comparison.
                                if (caseSelectionnee == null) {
                                    StringBuilder sb = new StringBuilder();
                                    for (CaseSelectionnableInformations caseSelectionnable : listeCaseSelectionnable) {
                                        sb.append(caseSelectionnable.getCoordonneesCase().toStringLight()).append(" - ");
                                    }
                                    throw new RuntimeException("SynchroPartieEnLigne::jouerInteractionChoixDAction (Mvt) caseSelectionnee nulle. On cherchait "
                                            + infosDecodeesJson.getCaseSelectionnee().toStringLight() + " et on a : " + sb);
                                }
                                // The selected case carries its chosen movement when handed to the
                                // engine.
                                stickyMoteur.surActionDeplacement(caseSelectionnee);
                                interactionChoixActionMvtJouee = true;
                                break;

                            // Same lookup as Mouvement, but over the cases offered for using a
                            // passive object, again taking the first allowed movement.
                            case Piece:
                                CaseSelectionnableInformations caseSelectionneePiece = null;
                                List<CaseSelectionnableInformations> listeCaseSelectionnablePiece = CaseSelectionnableInformations.getBox()
                                        .get(resultatStepJeuDemandantInteraction.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif);
                                for (CaseSelectionnableInformations caseSelectionnable : listeCaseSelectionnablePiece) {
                                    if (caseSelectionnable.getCoordonneesCase().equals(infosDecodeesJson.getCaseSelectionnee())) {
                                        caseSelectionneePiece = caseSelectionnable;
                                        caseSelectionneePiece.setMouvementSelectionne(caseSelectionnable.getListeMouvementsAutorises().get(0));
                                        break;
                                    }
                                }
                                if (caseSelectionneePiece == null) {
                                    StringBuilder sb = new StringBuilder();
                                    for (CaseSelectionnableInformations caseSelectionnable : listeCaseSelectionnablePiece) {
                                        sb.append(caseSelectionnable.getCoordonneesCase().toStringLight()).append(" - ");
                                    }
                                    throw new RuntimeException("SynchroPartieEnLigne::jouerInteractionChoixDAction (Pièce) caseSelectionnee nulle. On cherchait "
                                            + infosDecodeesJson.getCaseSelectionnee().toStringLight() + " et on a : " + sb);
                                }
                                stickyMoteur.surActionPiece(caseSelectionneePiece);
                                interactionChoixActionPieceJouee = true;
                                break;

                            // The owner is found among the usable objects offered by the step
                            // result; -1 stands for not found, since the loop only assigns values
                            // from getProprietaireId.
                            case Objet:
                                List<Long> listeIdsObjUtilisables = resultatStepJeuDemandantInteraction.choixPourAction.listeIdsObjetsUtilisables;
                                String objIdProprietaire = infosDecodeesJson.getObjIdProprietaire();
                                int indexJoueurProprietaire = infosDecodeesJson.getIndexProprietaireObjet();
                                long idProprietaireObj = -1;
                                // Each id is loaded from the Objet box, and only objects of the
                                // recorded type are considered.
                                for (Long idObj : listeIdsObjUtilisables) {
                                    Objet obj = Objet.getBox().get(idObj);
                                    if (obj.getTypeObjet().equals(infosDecodeesJson.getObjetSelectionne())) {
                                        // In a team game several owners can hold the same object
                                        // type, so the owner objId must match; in a solo game the
                                        // first object of the right type wins.
                                        if (stickyMoteur.partieEstEnEquipe()) {
                                            if (objIdProprietaire.equals(obj.getObjIdProprietaire())) {
                                                // en équipe, l'index du personnage propriétaire est vérifié s'il est renseigné
                                                if (indexJoueurProprietaire != -1 && indexJoueurProprietaire != obj.getIndexPersonnageProprietaire()) {
                                                    // A recorded owner index of -1 means any character
                                                    // of that owner qualifies; otherwise a different
                                                    // character index moves on to the next object.
                                                    continue;
                                                }
                                                idProprietaireObj = obj.getProprietaireId();
                                                break;
                                            }
                                        } else {
                                            idProprietaireObj = obj.getProprietaireId();
                                            break;
                                        }
                                    }
                                }
                                // No usable object of the recorded type and owner was offered, so
                                // the action cannot be replayed.
                                if (idProprietaireObj == -1) {
                                    throw new RuntimeException("synchroniserPartieEnLigne, ClicPourValidationAction objet mais propriétaire introuvable ");
                                } else {
                                    stickyMoteur.surActionObjetActif(infosDecodeesJson.getObjetSelectionne(), idProprietaireObj);
                                    interactionChoixActionObjJouee = true;
                                }
                                break;
                        }
                        // Cleared after every validated action, so later dispatch in the main loop
                        // no longer sees an action request on this step result.
                        resultatStepJeuDemandantInteraction.choixPourAction = null;
                    } catch (JSONException e) {
                        throw new RuntimeException("synchroniserPartieEnLigne, ClicPourValidationAction erreur decodage json : "
                                + cloudInteractionCourante.getJsonDonneesAssociees().getJson() + "(" + e.getMessage() + ")");
                    }
                    break;
            }
        }
        else {
            // Both selector lookups run before either result is tested; a name matches at most one
            // branch below, and the case selector is tried first.
            SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante interactionSelectionneurCases =
                    SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.estUneInteractionSelectionneurCases(
                            cloudInteractionCourante.getNomInteraction(),
                            stickyMoteur.getVersionMoteur());
            SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante interactionSelectionneurObjet =
                    SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.estUneInteractionChoixObjet(
                            cloudInteractionCourante.getNomInteraction(),
                            stickyMoteur.getVersionMoteur());

            // A case-selector click reached through the action choice, as the CI after a
            // delegation. Only ClicSurCase is accepted, and only as the last CI.
            if (interactionSelectionneurCases != null) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "CI : " + interactionSelectionneurCases + " pour phase d'action");
                switch (interactionSelectionneurCases) {
                    case ClicSurCase:
                        // Equivalent to estLaDerniereCI, computed here from the field
                        // indexInteraction.
                        if (indexInteraction == listeCloudInteractionAJouer.size() - 1) {
                            resultatPostSynchronisation = resultatStepJeuDemandantInteraction;
                            // The id goes into idCloudInteractionDeDelegationDonneesAssociees, a
                            // different field from the one the other last-CI cases fill.
                            resultatStepJeuDemandantInteraction.idCloudInteractionDeDelegationDonneesAssociees = cloudInteractionCourante.getId();
                        } else {
                            throw new RuntimeException("CI n'est pas la dernière : " + cloudInteractionCourante.getObjectId() + " : " + cloudInteractionCourante.getNomInteraction());
                        }
                        break;

                    default:
                        throw new RuntimeException("synchroniserPartieEnLigne : interaction courante à jouer " + cloudInteractionCourante.getNomInteraction()
                                + " (objId : " + cloudInteractionCourante.getObjectId() + ") ne matche pas avec l'interaction du sélectionneur de case (via le sélectionneur d'action) en attente.");
                }

                // Converter used to turn the InteractionDeDelegation enum into the integer stored
                // in the typeInteraction column for the query below.
                CloudInteraction.TypeCloudInteractionConverter typeCloudInteractionConverter = new CloudInteraction.TypeCloudInteractionConverter();

                // à défaut, on associe la dernière CI de délégation jouée de la partie
                if (resultatPostSynchronisation.idCloudInteractionDonneesAssociees == 0) {
                    // An id of 0 means no delegation click stored its id on this step result. The
                    // newest played delegation CI of this game, by server timestamp, is used
                    // instead.
                    CloudInteraction derniereCloudInteractionDeDelegation = CloudInteraction.getBox().query()
                            .equal(CloudInteraction_.stickyPartieOnlineId, stickyMoteur.stickyPartieCourante.onlineId,
                                    QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .equal(CloudInteraction_.typeInteraction, typeCloudInteractionConverter.convertToDatabaseValue(CloudInteraction.TypeCloudInteraction.InteractionDeDelegation).intValue())
                            .equal(CloudInteraction_.aEteJouee, true)
                            .orderDesc(CloudInteraction_.timestampServeur)
                            .build().findFirst();
                    // findFirst returns the single most recent match, so only that CI's id is
                    // associated.
                    resultatPostSynchronisation.idCloudInteractionDonneesAssociees = derniereCloudInteractionDeDelegation.getId();
                }
            }

            else if (interactionSelectionneurObjet != null) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "CI : " + interactionSelectionneurObjet + " pour phase d'action");

                switch (interactionSelectionneurObjet) {
                    // Both object-selector clicks are treated alike: valid only as the final CI,
                    // recording the CI as the delegation data source.
                    case ClicSurObjet:
                    case ClicBoutonRetour:
                        if (indexInteraction == listeCloudInteractionAJouer.size() - 1) {
                            resultatPostSynchronisation = resultatStepJeuDemandantInteraction;
                            resultatStepJeuDemandantInteraction.idCloudInteractionDeDelegationDonneesAssociees = cloudInteractionCourante.getId();
                        } else {
                            throw new RuntimeException("CI n'est pas la dernière : " + cloudInteractionCourante.getObjectId() + " : " + cloudInteractionCourante.getNomInteraction());
                        }
                        break;

                    default:
                        throw new RuntimeException("synchroniserPartieEnLigne : interaction courante à jouer " + cloudInteractionCourante.getNomInteraction()
                                + " (objId : " + cloudInteractionCourante.getObjectId() + ") ne matche pas avec l'interaction du sélectionneur d'objet (via le sélectionneur d'action en attente.");
                }

                // Same fallback as in the case-selector branch: without an id from a delegation
                // click, the newest played delegation CI of the game is used.
                CloudInteraction.TypeCloudInteractionConverter typeCloudInteractionConverter = new CloudInteraction.TypeCloudInteractionConverter();

                // à défaut, on associe la dernière CI de délégation jouée de la partie
                if (resultatPostSynchronisation.idCloudInteractionDonneesAssociees == 0) {
                    CloudInteraction derniereCloudInteractionDeDelegation = CloudInteraction.getBox().query()
                            .equal(CloudInteraction_.stickyPartieOnlineId, stickyMoteur.stickyPartieCourante.onlineId,
                                    QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .equal(CloudInteraction_.typeInteraction, typeCloudInteractionConverter.convertToDatabaseValue(CloudInteraction.TypeCloudInteraction.InteractionDeDelegation).intValue())
                            .equal(CloudInteraction_.aEteJouee, true)
                            .orderDesc(CloudInteraction_.timestampServeur)
                            .build().findFirst();
                    resultatPostSynchronisation.idCloudInteractionDonneesAssociees = derniereCloudInteractionDeDelegation.getId();
                }
            }
            else {
                // The name matched neither the action choice nor either selector that an action
                // can delegate to, so replay stops.
                throw new RuntimeException("synchroniserPartieEnLigne : interaction courante à jouer " + cloudInteractionCourante.getNomInteraction()
                        + " (objId : " + cloudInteractionCourante.getObjectId() + ") ne matche pas avec l'interaction du sélectionneur d'objet (via le sélectionneur d'action en attente.");
            }
        }
    }

    /**
     * On rejoue une interaction de sélection de case.
     */
    private void jouerInteractionSelectionDeCase(
            CloudInteraction cloudInteractionCourante,
            ResultatStepJeu resultatStepJeuDemandantInteraction,
            boolean estLaDerniereCI) {

        // Resolves the CI name for the case selector; any name outside it throws just below.
        SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante interactionSelectionneurCases =
                SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.estUneInteractionSelectionneurCases(
                        cloudInteractionCourante.getNomInteraction(),
                        stickyMoteur.getVersionMoteur());

        if (interactionSelectionneurCases == null) {
            throw new RuntimeException("synchroniserPartieEnLigne : interaction courante à jouer " + cloudInteractionCourante.getNomInteraction()
                    + " (objId : " + cloudInteractionCourante.getObjectId() + ") ne matche pas avec l'interaction du sélectionneur cases en attente.");
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "CI : " + interactionSelectionneurCases);

        switch (interactionSelectionneurCases) {
            // Preselecting a case is UI-only and is allowed only as the final CI, where the step
            // result is kept for the player.
            case ClicSurCase:
                if (estLaDerniereCI) {
                    resultatPostSynchronisation = resultatStepJeuDemandantInteraction;
                    // on stocke l'Id de la cloud_interaction qui a servi à associer les infos de resultatPostSynchronisation
                    resultatStepJeuDemandantInteraction.idCloudInteractionDonneesAssociees = cloudInteractionCourante.getId();
                } else {
                    throw new RuntimeException("CI n'est pas la dernière : " + cloudInteractionCourante.getObjectId() + " : " + cloudInteractionCourante.getNomInteraction());
                }
                break;

            // The validation JSON gives the preselected coordinates and, for movement
            // destinations, the index of the chosen path.
            case ClicPourValidationCase:
                try {
                    // Validation de la case pré-selectionnée
                    SelectionneurCasesInfosDecodees infosDecodeesJson =
                            SelectionneurCasesDecodeurJson.decoderJsonClicPourValidationCase(
                                    new JSONObject(cloudInteractionCourante.getJsonDonneesAssociees().getJson()),
                                    stickyMoteur.getVersionMoteur());

                    CaseSelectionnableInformations caseSelectionnee = null;
                    for (CaseSelectionnableInformations caseSelectionnable :
                            resultatStepJeuDemandantInteraction.getDemanderSelectionCases()) {
                        // Matching is by coordinates only, so the first offered case with those
                        // coordinates is taken.
                        if (caseSelectionnable.getCoordonneesCase().equals(infosDecodeesJson.getCasePreselectionnee())) {
                            caseSelectionnee = caseSelectionnable;
                            // dans le cas d'un choix de chemin, il faut ajouter le chemin sélectionné avant d'envoyer la caseSelectionnée à Moteur de Jeu
                            if (caseSelectionnable.getTypeSelection() ==
                                    CaseSelectionnableInformations.TypeSelection.DestinationMouvement) {
                                // For a movement destination the recorded path index picks among
                                // the allowed movements. For example, index 1 selects the second
                                // path when two lead to that case.
                                caseSelectionnee.setMouvementSelectionne(
                                        caseSelectionnable.getListeMouvementsAutorises().get(infosDecodeesJson.getIndexChemin()));
                            }
                            break;
                        }
                    }

                    // The engine gets the case with its movement set, and the request is then
                    // removed from the step result.
                    if (caseSelectionnee != null) {
                        stickyMoteur.surResultatSelectionCase(caseSelectionnee);
                        interactionSelectionCaseJouee = true;
                        resultatStepJeuDemandantInteraction.supprimerDemandeSelectionCases();
                    } else {
                        // The message holds the decoded preselected case, the path-choice case and
                        // the path index, then every offered case, to compare the online choice
                        // with what the local engine proposed.
                        StringBuilder errorMsg = new StringBuilder("SPEL : CS null. infoJson : ");
                        errorMsg
                                .append(infosDecodeesJson.getCasePreselectionnee() == null ? "null" : infosDecodeesJson.getCasePreselectionnee().toStringLight()).append(", ")
                                .append(infosDecodeesJson.getCasePourChoixChemin() == null ? "null" : infosDecodeesJson.getCasePourChoixChemin().toStringLight()).append(", ")
                                .append(infosDecodeesJson.getIndexChemin());
                        errorMsg.append(" et LCS : ");
                        for (CaseSelectionnableInformations caseSelectionnable : resultatStepJeuDemandantInteraction.getDemanderSelectionCases()) {
                            errorMsg.append(caseSelectionnable.getCoordonneesCase().toStringLight()).append(", ");
                        }
                        errorMsg.append(" cloudInteraction : ").append(cloudInteractionCourante.getObjectId());
                        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", errorMsg.toString());
                        throw new RuntimeException("syncroniserPartieEnLigne: caseSelectionnee null. " + errorMsg.toString());
                    }
                } catch (JSONException e) {
                    throw new RuntimeException("synchroniserPartieEnLigne, ClicPourValidationCase erreur decodage json : "
                            + cloudInteractionCourante.getJsonDonneesAssociees().getJson() + "(" + e.getMessage() + ")");
                }
                break;
        }
    }

    /**
     * On rejoue une interaction de lancer de dés
     */
    private void jouerInteractionLancerDeDes(
            CloudInteraction cloudInteractionCourante,
            ResultatStepJeu resultatStepJeuDemandantInteraction,
            boolean estLaDerniereCI) {

        // Resolves the CI name for the dice launcher; any name outside it throws just below.
        LanceurDesCloudInformation.LanceurDesInteractionsDistante interactionLanceurDes
                = LanceurDesCloudInformation.LanceurDesInteractionsDistante.estUneInteractionLanceurDes(
                        cloudInteractionCourante.getNomInteraction(),
                        stickyMoteur.getVersionMoteur());

        if (interactionLanceurDes == null) {
            throw new RuntimeException("synchroniserPartieEnLigne : interaction courante à jouer " + cloudInteractionCourante.getNomInteraction()
                    + " (objId : " + cloudInteractionCourante.getObjectId() + ") ne matche pas avec l'interaction du lanceur dés en attente.");
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "CI : " + interactionLanceurDes);

        // Launching, activating modifiers and clicking a single die all leave the roll unfinished,
        // so each is accepted only as the final CI, where the player resumes the roll.
        switch (interactionLanceurDes) {
            case ClicPourLancerLesDes:
            case ClicActivationModificateurs:
            case ClicSurResultatDUnDe:
                if (estLaDerniereCI) {
                    resultatPostSynchronisation = resultatStepJeuDemandantInteraction;
                    // on stocke l'Id de la cloud_interaction qui a servi à associer les infos de resultatPostSynchronisation
                    resultatStepJeuDemandantInteraction.idCloudInteractionDonneesAssociees = cloudInteractionCourante.getId();
                    StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "derniere CI");
                } else {
                    throw new RuntimeException("CI n'est pas la dernière : " + cloudInteractionCourante.getObjectId() + " : " + cloudInteractionCourante.getNomInteraction());
                }
                break;

            // Only finishing the roll reaches the engine, with the die values recorded online, so
            // the local result matches the online one instead of being rolled again.
            case ClicPourTerminerLeLancer:
                // Validation du résultat des dés
                try {
                    LanceurDesInfosDecodeesJson infosDecodeesJson =
                            LanceurDesDecodeurJson.decoderJsonEtatDuLancer(
                                    new JSONObject(cloudInteractionCourante.getJsonDonneesAssociees().getJson()),
                                    stickyMoteur.getVersionMoteur());

                    // The results are applied before the dice request is removed from the step
                    // result.
                    stickyMoteur.surResultatDes(infosDecodeesJson.getResultatsDesDes());
                    interactionLancerDeDesJouee = true;
                    resultatStepJeuDemandantInteraction.supprimerDesALancer();
                } catch (JSONException e) {
                    throw new RuntimeException("synchroniserPartieEnLigne, ClicPourTerminerLeLancer erreur decodage json : "
                            + cloudInteractionCourante.getJsonDonneesAssociees().getJson() + "(" + e.getMessage() + ")");
                }
                break;
        }
    }

    /**
     * Appelle StickyMoteur.jouerStep() successivement et simule les retours du Moteur Graphique
     * (notamment gestion de fin d'animation, notamment pour les déplacements).
     * La méthode renvoie dès qu'un RSJ demande une interaction au joueur.
     * @param listeResultatsAAppliquerPourSynchro La liste des RSJ obtenus, à réaliser du côté du MG
     * @return Le RSJ demandant une interaction au joueur.
     */
    private ResultatStepJeu jouerPartieJusquaInteraction(ResultatsStepJeuSynchroPartie listeResultatsAAppliquerPourSynchro) {
        // Stays null until a step result asks for player input, which is the loop's only exit.
        ResultatStepJeu resultatStepJeuAvecInteraction = null;

        while (resultatStepJeuAvecInteraction == null) {
            // A null step result is neither collected nor examined; the loop simply steps again.
            ResultatStepJeu resultatStepJeuCourant = stickyMoteur.jouerStep();

            StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "jouerStep() #1, resultatStepJeuCourant : " + (resultatStepJeuCourant == null ? "null" : resultatStepJeuCourant.toString()));
            StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "  - raisonAttenteRetourMoteurGraphique : " + stickyMoteur.stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());

            // Every non-null result is collected, including the one that ends the loop, so the
            // graphics side can replay all of them.
            if (resultatStepJeuCourant != null) {
                listeResultatsAAppliquerPourSynchro.add(resultatStepJeuCourant);
                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "  - ajout à listeResultatsAAppliquerPourSynchro");

                // This result ends the replay of engine steps; the caller answers it with the
                // current CI.
                if (resultatStepJeuCourant.demandeInteractionAuJoueur()) {
                    resultatStepJeuAvecInteraction = resultatStepJeuCourant;
                    StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "  - RSJ avec interaction : fin du déroulé, on va jouer l'interaction");
                }
                else {
                    // With no graphics engine running, the end-of-animation callback the engine
                    // waits for is sent immediately. The else-if chain sends at most one callback
                    // per result, in this priority: camera, player move, object move, impacts.
                    if (resultatStepJeuCourant.centrerCameraSurSticky != null) {
                        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "  - RSJ avec centrerCameraSurSticky : surFinDeDeplacementCamera()");
                        stickyMoteur.surFinDeDeplacementCamera();
                        retourMGDepCameraJoue = true;
                    }
                    else if (resultatStepJeuCourant.deplacerSticky != null) {
                        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "  - RSJ avec deplacerSticky : surFinDeDeplacementJoueur()");
                        stickyMoteur.surFinDeDeplacementJoueur();
                        retourMGDepJoueurJoue = true;
                    }
                    else if (resultatStepJeuCourant.objetAAnimerSurChemin != null) {
                        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "  - RSJ avec objetAAnimerSurChemin : surFinDeDeplacementObjet()");
                        stickyMoteur.surFinDeDeplacementObjet();
                        retourMGDepObjetJoue = true;
                    }
                    else if (resultatStepJeuCourant.getChocsSurCases() != null && !resultatStepJeuCourant.getChocsSurCases().isEmpty()
                            && stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V58.getId()
                            && resultatStepJeuCourant.isMoteurDeJeuEnAttenteDeNotifFinAnimChoc()) {
                        // The impact callback is sent only when impacts are present, the engine
                        // version is at least V58 and the result says the engine is waiting for
                        // the end of that animation.
                        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "  - RSJ avec chocsSurCases : surFinAnimationChocs()");
                        stickyMoteur.surFinAnimationChocs();
                        retourMGChocsSurCasesJoues = true;
                    }
                    else if (resultatStepJeuCourant.ajouterObjetAuSol != null) {
                        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "  - RSJ avec ajouterObjetAuSol : RAS");
                    }
                    else if (resultatStepJeuCourant.cadeauxAAjouterAuSol != null) {
                        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "  - RSJ avec cadeauxAAjouterAuSol : RAS");
                    }
                }
            }
        }

        return resultatStepJeuAvecInteraction;
    }

    /**
     * Rejoue les cloud interactions de la partie pour amener le moteur de jeu à l'état de la partie en ligne.
     * @param jouerInteractionsEnBackground Si true, les CI distantes non jouées de la partie sont chargées depuis la base locale pour être rejouées
     * @return Les RSJ obtenus pendant la synchronisation, à appliquer du côté du MG
     */
    ResultatsStepJeuSynchroPartie synchroniserPartieEnLigne(boolean jouerInteractionsEnBackground) {

        // Receives every step result produced during replay and is the return value.
        ResultatsStepJeuSynchroPartie listeResultatsAAppliquerPourSynchro = new ResultatsStepJeuSynchroPartie();
        // Reset so that the check inside the loop only catches a pending result set during this
        // call.
        resultatPostSynchronisation = null;
        ResultatStepJeu resultatStepJeuCourant = null;

        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "Début synchroniserPartieEnLigne(), jouerEnBackground : " + jouerInteractionsEnBackground);

        // Stays empty when jouerInteractionsEnBackground is false, so only the fallback below can
        // supply a CI.
        listeCloudInteractionAJouer = new ArrayList<>();

        if (jouerInteractionsEnBackground) {
            // Unplayed CIs of remote origin for this game, oldest first by server timestamp.
            listeCloudInteractionAJouer = CloudInteraction.getBox().query()
                    .equal(CloudInteraction_.stickyPartieOnlineId, stickyMoteur.stickyPartieCourante.onlineId,
                            QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CloudInteraction_.aEteJouee, false)
                    .equal(CloudInteraction_.origineInteraction, CloudInteraction.OrigineCloudInteraction.Distante.getId())
                    .order(CloudInteraction_.timestampServeur)
                    .build().find();


            // In debug builds the list may be cut after a given CI objectId; an id not found
            // leaves it unchanged.
            if (BuildConfig.DEBUG) {
                String objectIdDerniereCIAjouer = "xo67lWKllo";
                arreterChargementSurCIPourDEBUG(objectIdDerniereCIAjouer);
            }

            // The replay preference is read through the graphics engine, used here as the Android
            // context for SharedPreferences and resources; it defaults to false.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(stickyMoteur.getMoteurGraphique());
            boolean replayDernCI = sharedPref.getBoolean(stickyMoteur.getMoteurGraphique().getResources().getString(R.string.preference_replaychgtdirect_key), false);

            // Trimming comes before calculerInteractionsDeSynchronisation so that the last-CI and
            // delegation marking applies to the trimmed list.
            if (replayDernCI) {
                supprimerDernieresCI();
            }

            // Marks each CI and saves the flags to the store before the loop reads them.
            calculerInteractionsDeSynchronisation(listeCloudInteractionAJouer);
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "Nb de CI à jouer : " + listeCloudInteractionAJouer.size());

        // Runs on every call, before replay, so Crashlytics holds the game's last played CIs if
        // replay crashes.
        logFirebase5DernieresCIPourDEBUG();
        // Info de debug pour Crashlytics
        FirebaseCrashlytics.getInstance().setCustomKey("synchroPEL_nb_interajouer", Calendar.getInstance().getTimeInMillis() + " - " + listeCloudInteractionAJouer.size());
        Log.d(LOG_TAG + " SYNC_PEL", "synchroniserPartieEnLigne : " + listeCloudInteractionAJouer.size() + " interaction a jouer");

        // With nothing to replay, the most recent played CI of the game is looked at, so the
        // interaction in progress can be restored.
        if (listeCloudInteractionAJouer.size() == 0) {
            CloudInteraction derniereInteraction = CloudInteraction.getBox().query()
                    .equal(CloudInteraction_.stickyPartieOnlineId, stickyMoteur.stickyPartieCourante.onlineId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CloudInteraction_.aEteJouee, true)
                    .order(CloudInteraction_.timestampServeur, QueryBuilder.DESCENDING)
                    .build()
                    .findFirst();
            if (derniereInteraction != null) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "listeCIAjouer vide, dernierInteraction : " + derniereInteraction.getObjectId() + " : " + derniereInteraction.getNomInteraction());
                // Only an intermediate or delegation CI leaves an interaction open. A
                // FinDInteraction closed it, so the game simply steps on to the next request.
                if (derniereInteraction.getTypeInteraction() == CloudInteraction.TypeCloudInteraction.InteractionIntermediaire
                        || derniereInteraction.getTypeInteraction() == CloudInteraction.TypeCloudInteraction.InteractionDeDelegation)
                {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "derniereInteraction ajoutée à listeCloudInteractionAJouer");
                    // Re-added as the sole CI and marked for synchronisation in memory only,
                    // without put, so the main loop drives the engine up to its request and
                    // replays it.
                    listeCloudInteractionAJouer.add(derniereInteraction);
                    derniereInteraction.setInteractionDeSynchronisation(true);
                }
            }
        }

        // un flag qui va se mettre à vrai lors du traitement d'une CI de type 3 (et passer de nouveau à faux
        // lors du traitement de la CI suivante). ça nous permet de ne pas dérouler la partie pour une
        // interaction qui suivrait une interaction de type 3
        boolean apresCIType3 = false;
        // Reset before the loop because the handlers read this field.
        indexInteraction = 0;

        // Infos de debug sur les temps de traitement
        long timeStartInter = Calendar.getInstance().getTimeInMillis();
        // currentTime is only updated after a synchronisation CI, so the logged delta spans the
        // previous CI up to the end of the last synchronisation CI. It is 0 on the first
        // iteration.
        long currentTime = timeStartInter;
        long delta = 0;
        int cptLogInterationFireBase = 0;
        // The list is not modified inside the loop, so its size bounds the iteration.
        while (indexInteraction < listeCloudInteractionAJouer.size()) {
            // Checked before each CI, so an interruption by the user stops loading between CIs and
            // returns the results gathered so far.
            if (stickyMoteur.partieInterrompueParUtilisateur) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "Partie interrompue par l'utilisateur : on stoppe le chargement");
                break;
            }
            delta = currentTime - timeStartInter;
            Log.d("SYNC_PEL JOL_PERF", "inter " + indexInteraction + " : " + delta + " ms");
            timeStartInter = Calendar.getInstance().getTimeInMillis();
            CloudInteraction cloudInteractionCourante = listeCloudInteractionAJouer.get(indexInteraction);
            boolean estLaDerniereInteraction;
            // Passed to the handlers, which accept preselection clicks only when this is true.
            if (indexInteraction == listeCloudInteractionAJouer.size() -1) {
                estLaDerniereInteraction = true;
            } else {
                estLaDerniereInteraction = false;
            }

            Log.d(LOG_TAG + " SYNC_PEL", "interaction " + cloudInteractionCourante.getObjectId() + " (" + cloudInteractionCourante.getNomInteraction() + ")");
            StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ",  " >> Début traitement CI " + cloudInteractionCourante.getObjectId() + " : " + cloudInteractionCourante.getNomInteraction() + " << ");

            // Info de debug pour Crashlytics : les 5 dernières CI traitées
            StringBuilder firebaseLog = new StringBuilder(cloudInteractionCourante.getObjectId()).append(" - ").append(cloudInteractionCourante.getNomInteraction()).append(" - idP : ").append(cloudInteractionCourante.getStickyPartieOnlineId());
            // Cycles through five Crashlytics slots. For example, the 7th CI processed writes slot
            // 1 after slots 0 to 4 and 0, and lastIndex records which slot is newest.
            if (cptLogInterationFireBase == 5) {
                cptLogInterationFireBase = 0;
            }
            FirebaseCrashlytics.getInstance().setCustomKey("synchroPEL_interjouee_" + cptLogInterationFireBase, Calendar.getInstance().getTimeInMillis() + " - " + firebaseLog.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("synchroPEL_interjouee_lastIndex", Calendar.getInstance().getTimeInMillis() + " - " + cptLogInterationFireBase);
            cptLogInterationFireBase++;

            // Non-synchronisation CIs are stored as played right away but never reach the engine;
            // their effect is reproduced by the later synchronisation CI that replays the game up
            // to it.
            if (!cloudInteractionCourante.getInteractionDeSynchronisation()) {
                // Si la CI n'est pas marquée comme de synchro, elle est seulement marquée comme jouée
                cloudInteractionCourante.setaEteJouee();
                CloudInteraction.getBox().put(cloudInteractionCourante);

                Log.d(LOG_TAG + " SYNC_PEL", "  --> interaction n'est pas de synchronisation. Mise a 'eteJouee' et ignoree");
                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "CI n'est pas de synchronisation : on ignore.");
            } else {
                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "CI est de synchronisation : on joue.");
                // Only the last CI may leave a pending step result, so finding one here means an
                // earlier CI was treated as final.
                if (resultatPostSynchronisation != null) {
                    throw new RuntimeException("synchroniserPartieEnLigne : un resultatstepjeu a été calculé pour une interaction qui n'est pas la derniere : "
                            + resultatPostSynchronisation.toString() + " et interaction courante : " + cloudInteractionCourante.getNomInteraction());
                }

                // Normally the engine is stepped up to its next request. Right after a delegation
                // CI, the previous step result is reused, because the delegated selection answers
                // the same request.
                if (!apresCIType3) {
                    resultatStepJeuCourant = jouerPartieJusquaInteraction(listeResultatsAAppliquerPourSynchro);
                } else {
                    // The flag covers only the one CI following the delegation.
                    apresCIType3 = false;

                    // A CI after a delegation must be the final one and of type
                    // InteractionIntermediaire, since only a pending selection can follow a
                    // delegation that was never completed.
                    if (indexInteraction != listeCloudInteractionAJouer.size() - 1) {
                        throw new RuntimeException("synchroniserPartieEnLigne : la CI " + cloudInteractionCourante.getObjectId() + ", " + cloudInteractionCourante.getNomInteraction() + " est marquée 'apresCIType3' mais n'est pas la dernière : index " + indexInteraction + " / " + (listeCloudInteractionAJouer.size() - 1));
                    } else if (cloudInteractionCourante.getTypeInteraction() != CloudInteraction.TypeCloudInteraction.InteractionIntermediaire) {
                        throw new RuntimeException("synchroniserPartieEnLigne : la CI " + cloudInteractionCourante.getObjectId() + ", " + cloudInteractionCourante.getNomInteraction() + " est marquée 'apresCIType3' mais n'est pas de type 1");
                    }
                }

                // The request kind is taken from the step result, not from the CI, and tested in
                // this order: dice, cases, action, horn, path. A result matching none of them
                // leaves the CI unapplied, but it is still marked as played below.
                if (resultatStepJeuCourant.desALancer != null) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "** LANCER DE DES **");
                    jouerInteractionLancerDeDes(
                            cloudInteractionCourante,
                            resultatStepJeuCourant,
                            estLaDerniereInteraction);
                }
                else if (resultatStepJeuCourant.auMoinsUneCaseSelectionnable()) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "** SELECTION DE CASE **");
                    jouerInteractionSelectionDeCase(
                            cloudInteractionCourante,
                            resultatStepJeuCourant,
                            estLaDerniereInteraction);
                }
                else if (resultatStepJeuCourant.choixPourAction != null) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "** CHOIX D'ACTION **");
                    jouerInteractionChoixDAction(
                            cloudInteractionCourante,
                            resultatStepJeuCourant,
                            estLaDerniereInteraction);
                }
                else if (resultatStepJeuCourant.isChoixPourKlaxon()) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "** CHOIX DE KLAXON **");
                    jouerInteractionChoixKlaxon(
                            cloudInteractionCourante,
                            resultatStepJeuCourant,
                            estLaDerniereInteraction);
                }
                else if (resultatStepJeuCourant.getCasesSelectionnablesParChemin() != null) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "** SELECTION DE CHEMIN **");
                    jouerInteractionSelectionChemin(
                            cloudInteractionCourante,
                            resultatStepJeuCourant,
                            estLaDerniereInteraction);
                }

                // Marked as played whichever branch ran.
                cloudInteractionCourante.setaEteJouee();
                // A FinDInteraction is handed to donneesASauvegarder instead of being saved here,
                // so its played state is stored together with the game data.
                if (cloudInteractionCourante.getTypeInteraction() == CloudInteraction.TypeCloudInteraction.FinDInteraction) {
                    // dans le cas d'une I2, la CI est confiée aux données à sauvegarder de la partie
                    stickyMoteur.donneesASauvegarder.setCloudInteraction(cloudInteractionCourante);
                }
                else {
                    // sinon, la CI est sauvegardée immédiatement
                    CloudInteraction.getBox().put(cloudInteractionCourante);
                }

                // Set after processing, so only the next CI in the list reuses this step result.
                if (cloudInteractionCourante.getTypeInteraction().equals(CloudInteraction.TypeCloudInteraction.InteractionDeDelegation)) {
                    apresCIType3 = true;
                }

                // End time of this synchronisation CI, used for the next iteration's delta.
                currentTime = Calendar.getInstance().getTimeInMillis();
            }
            StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ",  " >> Fin traitement CI <<");
            StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ",  "");
            // Advanced for every CI, whether it was replayed or only marked as played.
            indexInteraction++;
        }

        // One log line listing which kinds of CI and simulated graphics callbacks occurred on this
        // instance.
        StringBuilder listeEvtJoues = new StringBuilder();
        listeEvtJoues.append("CI dés jouée : ").append(interactionLancerDeDesJouee).append(" ; ");
        listeEvtJoues.append("CI sel. chemin jouée : ").append(interactionSelectionCheminJouee).append(" ; ");
        listeEvtJoues.append("CI sél. case jouée : ").append(interactionSelectionCaseJouee).append(" ; ");
        listeEvtJoues.append("CI action dep jouée : ").append(interactionChoixActionMvtJouee).append(" ; ");
        listeEvtJoues.append("CI action obj jouée : ").append(interactionChoixActionObjJouee).append(" ; ");
        listeEvtJoues.append("CI action pièce jouée : ").append(interactionChoixActionPieceJouee).append(" ; ");
        listeEvtJoues.append("CI action dormir jouée : ").append(interactionChoixActionDormirJouee).append(" ; ");
        listeEvtJoues.append("CI util klaxon OUI jouée : ").append(interactionChoixKlaxonUtiliseJouee).append(" ; ");
        listeEvtJoues.append("CI util klaxon NON jouée : ").append(interactionChoixKlaxonNonUtiliseJouee).append(" ; ");
        listeEvtJoues.append("retour MG dép. caméra joué : ").append(retourMGDepCameraJoue).append(" ; ");
        listeEvtJoues.append("retour MG dép. joueur joué : ").append(retourMGDepJoueurJoue).append(" ; ");
        listeEvtJoues.append("retour MG dép. obj joué : ").append(retourMGDepObjetJoue);
        listeEvtJoues.append("retour MG chocs sur cases joué : ").append(retourMGChocsSurCasesJoues);
        StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ",  listeEvtJoues.toString());
        // The caller applies these results on the graphics side, in the order they were produced.
        return listeResultatsAAppliquerPourSynchro;
    }

    // Envoie à Crashlytics les 5 dernières CI jouées de la partie
    private void logFirebase5DernieresCIPourDEBUG() {
        // Played CIs of this game, newest first; find(0, 5) takes at most the five most recent.
        List <CloudInteraction> debugListeCloudInteractionDejaJouees = CloudInteraction.getBox().query()
                .equal(CloudInteraction_.stickyPartieOnlineId, stickyMoteur.stickyPartieCourante.onlineId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(CloudInteraction_.aEteJouee, true)
                .orderDesc(CloudInteraction_.timestampServeur)
                .build()
                .find(0, 5);
        // Key derniereCIJouee_0 holds the newest CI, and each value is prefixed with the current
        // time in milliseconds.
        for (int i = 0; i < debugListeCloudInteractionDejaJouees.size(); i++) {
            FirebaseCrashlytics.getInstance().setCustomKey("derniereCIJouee_" + i, Calendar.getInstance().getTimeInMillis() + " - " + debugListeCloudInteractionDejaJouees.get(i).getObjectId() + " : " + debugListeCloudInteractionDejaJouees.get(i).getNomInteraction());
        }
    }

    // Tronque la liste des CI à jouer après la CI d'objectId donné, si elle y figure
    private void arreterChargementSurCIPourDEBUG(String objectIdDerniereCIAjouer) {
        // Does nothing for an empty id or an empty list.
        if (!objectIdDerniereCIAjouer.equals("") && listeCloudInteractionAJouer.size() > 0) {
            boolean trouvee = false;
            int indexCI = 0;
            // Stops at the first CI with the given objectId, leaving indexCI on it.
            for (indexCI = 0; indexCI < listeCloudInteractionAJouer.size(); indexCI++) {
                if (listeCloudInteractionAJouer.get(indexCI).getObjectId().equals(objectIdDerniereCIAjouer)) {
                    trouvee = true;
                    break;
                }
            }

            if (trouvee) {
                // The kept view ends with the matched CI itself. For example, a match at index 4
                // of 10 keeps indices 0 to 4.
                listeCloudInteractionAJouer = listeCloudInteractionAJouer.subList(0, indexCI + 1);
            }
        }
    }
}
