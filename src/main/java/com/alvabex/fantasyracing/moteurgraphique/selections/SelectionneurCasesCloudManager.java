/*
 * Turns the player's clicks on board cases into cloud interactions and replays or repairs them
 * when the local copy and the cloud disagree. Posting builds a JSON payload by hand, records which
 * interaction is pending in interactionEnAttenteDePublication, and hands a CloudInteraction to the
 * inherited posterCloudInteraction. The publication callback then dispatches on that same field
 * and notifies the owning SelectionneurCases of success or failure. At start-up,
 * verifierEtCorrigerCIEnIncoherence inspects the local interaction flagged as inconsistent and
 * does one of three things: decodes it and launches type-1 resolution, replays it locally for type
 * 2, or handles it as a choixAction interaction. futureCasePreselectionnee and
 * futureCasePourChoixChemin are shared by the decoding and the JSON writers and decide which case
 * and path index get serialised.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction.ChoixActionDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction.ChoixActionInfosDecodeesJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurcases.SelectionneurCasesDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurcases.SelectionneurCasesInfosDecodees;
import com.alvabex.fantasyracing.cloudcode.gestionincoherences.GestionnaireIncoherenceCloudInteractionLocale;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.JsonString;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCasesCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.utils.InteractionCloudManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectionneurCasesCloudManager extends InteractionCloudManager {

    private static final String LOG_TAG = SelectionneurCasesCloudManager.class.getSimpleName();

    /**
     * Owning selector: supplies the engine version, the player id, the selectable cases and the
     * current path index, and receives every success, failure and resolution callback.
     */
    SelectionneurCases selectionneurCases;

    /**
     * Interaction whose publication result is awaited; both
     * getNomInteractionEnAttenteDePublication and the broadcast switch dereference it, so it must
     * be assigned by a post or by type-1 resolution before either runs.
     */
    SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante interactionEnAttenteDePublication;
    /**
     * Selectable case a click targets; the decoding paths in this class set exactly one of this
     * field and futureCasePourChoixChemin and null the other.
     */
    CaseSelectionnableInformations futureCasePreselectionnee;
    /**
     * Clicked coordinates that are not a selectable case, meaning the click chooses a path; while
     * non-null the writers compute a path index instead of writing 0.
     */
    SPoint futureCasePourChoixChemin;

    SelectionneurCasesCloudManager(SelectionneurCases selectionneurCases) {
        // The superclass gets the graphic engine taken from the selector, so both share the same
        // board.
        super(selectionneurCases.getMoteurGraphique());
        this.selectionneurCases = selectionneurCases;
    }

    @Override
    protected void surResolutionIncoherence(GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherenceResolue) {
        // Every resolved inconsistency type is forwarded the same way, because the parameter is
        // not consulted.
        selectionneurCases.surResolutionIncoherence();
    }

    @Override
    protected String getNomInteractionEnAttenteDePublication() {
        return interactionEnAttenteDePublication.name();
    }

    @Override
    protected void surReceptionBroadcastPublicationInteraction(String interactionName, long interactionId, boolean publiee, String objectIdInteractionPostee) {
        // The branch comes from the pending field, not from interactionName. A published
        // ClicSurCase is marked as played at once. A published validation is instead prepared for
        // saving with the engine. Any other value is ignored.
        switch (interactionEnAttenteDePublication) {
            case ClicSurCase:
                if (publiee) {
                    // Marks the cloud copy, identified by the objectId the cloud returned, as
                    // played before the selector reacts to the posted click.
                    majAEteJoueeCloudInteraction(objectIdInteractionPostee);
                    selectionneurCases.interactionClicSurCasePostee();
                } else {
                    selectionneurCases.afficherErreurPublication();
                }
                break;
            case ClicPourValidationCase:
                if (publiee) {
                    // Validation is not marked played here; it is handed to the save preparation
                    // with the engine and the returned objectId.
                    preparerCloudInteractionPourSauvegarde(selectionneurCases.getMoteurGraphique(), objectIdInteractionPostee);
                    selectionneurCases.interactionClicPourValidationPostee();
                } else {
                    selectionneurCases.afficherErreurPublication();
                }
                break;
            default:
                break;
        }
    }

    /*
    Vérifie la cohérence de la CI locale et lance sa résolution si besoin.
    Retour :    true si l'interacteur est prêt (aucune incohérence, ou incohérence de type 2
                sur un ClicSurCase hors sélection automatique), false sinon
     */
    @Override
    protected boolean verifierEtCorrigerCIEnIncoherence(MoteurGraphique plateauDeJeu) {

        // Stays false unless there is no inconsistency, or a type-2 ClicSurCase replay happens
        // outside automatic selection; every other path returns false and the interactor waits.
        boolean interacteurPret = false;

        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "SelectionneurCase : init, verif des incohérences");

        // Inherited check; Aucune covers both a consistent interaction and the case where there is
        // nothing to check.
        GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence incoherence = verifierCoherenceInteractions();

        if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Aucune) {

            // la CI à vérifier est cohérente (ou aucune CI à vérifier), l'interacteur peut démarrer/se reconnecter au cloud
            interacteurPret = true;

        } else {

            CloudInteraction interactionEnIncoherence = recupererCIEnIncoherence();
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "en incohérence : " + interactionEnIncoherence.getNomInteraction());

            // on vérifie que cette CI est une de nos interactions
            SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante interactionsSelectionneurChemin = null;
            // Yields the matching enum value when the stored name belongs to this selector for the
            // current engine version, otherwise null, which sends control to the choixAction
            // branch below.
            interactionsSelectionneurChemin = SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.estUneInteractionSelectionneurCases(interactionEnIncoherence.getNomInteraction(), selectionneurCases.getVersionMoteurDeJeu());

            if (interactionsSelectionneurChemin != null) {

                // Type 1: the interaction is recorded as pending and its clicked case decoded,
                // then resolution is launched; the method still returns false.
                if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type1) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "incohérence type 1, lct procédure résolution...");
                    // Set first so that the publication callback reached during resolution
                    // dispatches through the switch above to the right branch.
                    this.interactionEnAttenteDePublication = interactionsSelectionneurChemin;
                    // lecture des informations nécessaires à la résolution de l'incohérence
                    SPoint caseCliquee = null;
                    try {
                        JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());
                        // An interaction's stored name equals its JSON data key for the engine
                        // version, so the two kinds are told apart by comparing against each key.
                        if (interactionEnIncoherence.getNomInteraction().equals(SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.ClicSurCase.getJsonDataKey(selectionneurCases.getVersionMoteurDeJeu()))) {
                            caseCliquee = decoderJsonPreselectionCase(obj);
                            CaseSelectionnableInformations caseSelectionnableCliquee;
                            // A non-null result means a selectable case was clicked; null means
                            // the coordinates are a path-choice case, so they go into
                            // futureCasePourChoixChemin instead.
                            caseSelectionnableCliquee = selectionneurCases.caseEstSelectionnable(caseCliquee);
                            if (caseSelectionnableCliquee != null) {
                                futureCasePreselectionnee = caseSelectionnableCliquee;
                                futureCasePourChoixChemin = null;
                            } else {
                                futureCasePreselectionnee = null;
                                futureCasePourChoixChemin = caseCliquee;
                            }
                        } else if (interactionEnIncoherence.getNomInteraction().equals(SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.ClicPourValidationCase.getJsonDataKey(selectionneurCases.getVersionMoteurDeJeu()))) {
                            // For a validation only the preselected case is read back; the two
                            // future fields keep whatever values they already held.
                            caseCliquee = decoderJsonClicPourValidationCase(obj).getCasePreselectionnee();
                        }
                        // Stored even when the name matched neither key, in which case it is null.
                        this.selectionneurCases.partieEnLigne_caseCliquee = caseCliquee;
                        this.lancerResolutionIncoherenceType1();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type2) {
                    // Type 2: the interaction is replayed locally as if its publication had just
                    // succeeded, with no new post.
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "incohérence type 2, on joue l'interaction");
                    // on simule la pose de la CI localement : 2 cas possibles (ClicSurCase et ClicPourValidationCase)
                    if (interactionEnIncoherence.getNomInteraction().equals(SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.ClicSurCase.getJsonDataKey(selectionneurCases.getVersionMoteurDeJeu()))) {
                        try {
                            JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());
                            SPoint caseCliquee = decoderJsonPreselectionCase(obj);
                            selectionneurCases.partieEnLigne_caseCliquee = caseCliquee;
                            CaseSelectionnableInformations caseSelectionnableCliquee;
                            caseSelectionnableCliquee = selectionneurCases.caseEstSelectionnable(caseCliquee);
                            if (caseSelectionnableCliquee != null) {
                                futureCasePreselectionnee = caseSelectionnableCliquee;
                                futureCasePourChoixChemin = null;
                            } else {
                                futureCasePreselectionnee = null;
                                futureCasePourChoixChemin = caseCliquee;
                            }
                            // Runs the same selector callback as a successful ClicSurCase
                            // broadcast, after the future fields have been set from the decoded
                            // click.
                            selectionneurCases.interactionClicSurCasePostee();
                            // Cleared only after the replayed callback has run.
                            selectionneurCases.majGraphSuiteAClic_nvCheminSelectionne = false;
                            // Marked as played and written back to the local CloudInteraction
                            // store.
                            interactionEnIncoherence.setaEteJouee();
                            CloudInteraction.getBox().put(interactionEnIncoherence);
                            // With automatic selection active the interactor is not reported
                            // ready, so the method returns false.
                            if (!selectionneurCases.selectionAutomatique)
                                interacteurPret = true;
                        } catch (JSONException e) {
                            // Unlike the type-1 path, a JSON error during replay aborts with an
                            // unchecked exception that carries the parser message.
                            throw new RuntimeException("SelectionneurCase : erreur rejeu CI locale incoherente type 2 : " + e.getMessage());
                        }
                    } else if (interactionEnIncoherence.getNomInteraction().equals(SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.ClicPourValidationCase.getJsonDataKey(selectionneurCases.getVersionMoteurDeJeu()))) {
                        try {
                            JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());
                            // The validation is marked played and handed to the engine for saving
                            // before its payload is decoded; interacteurPret stays false on this
                            // path.
                            interactionEnIncoherence.setaEteJouee();
                            plateauDeJeu.mettreCloudInteractionEnSauvegarde(interactionEnIncoherence);
                            SPoint caseCliquee = decoderJsonClicPourValidationCase(obj).getCasePreselectionnee();
                            selectionneurCases.partieEnLigne_caseCliquee = caseCliquee;
                            selectionneurCases.interactionClicPourValidationPostee();
                        } catch (JSONException e) {
                            throw new RuntimeException("SelectionneurCase : erreur rejeu2 CI locale incoherente type 2 : " + e.getMessage());
                        }
                    }

                }

            } else {

                // vérification que l'interaction concerne bien la délégation choixAction (debug)
                ChoixActionCloudInformation.ChoixActionInteractionsDistante choixActionInteractionsDistante = ChoixActionCloudInformation.ChoixActionInteractionsDistante.estUneInteractionChoixAction(interactionEnIncoherence.getNomInteraction(), selectionneurCases.getVersionMoteurDeJeu());

                // An inconsistent interaction that belongs to neither the selector nor choixAction
                // aborts start-up; the message gives its name and objectId.
                if (choixActionInteractionsDistante == null) {
                    throw new RuntimeException("SelectionneurCase : verifierEtCorrigerCIEnIncoherence CI incoherente recupérée ne concerne le pas : " + interactionEnIncoherence.getNomInteraction() + " / " + interactionEnIncoherence.getObjectId());
                }

                // cette interaction concerne la délégation choixAction

                if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type1) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "incohérence type 1, pour délégation choix action, lct procédure résolution...");
                    // lecture des informations nécessaires à la résolution de l'incohérence
                    try {
                        JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());
                        ChoixActionInfosDecodeesJson infosDecodeesJson;
                        infosDecodeesJson = ChoixActionDecodeurJson.decoderJsonClicPourValidationAction(obj, selectionneurCases.getVersionMoteurDeJeu());

                        SPoint coordonneesCaseSelectionnee = infosDecodeesJson.getCaseSelectionnee();
                        // recherche de la case sélectionnée correspondante
                        CaseSelectionnableInformations caseSelectionnee = null;
                        // Linear scan with SPoint.equals; the first selectable case at the decoded
                        // coordinates wins.
                        for (CaseSelectionnableInformations caseSelectionnable : selectionneurCases.listeCasesSelectionnables) {
                            if (caseSelectionnable.getCoordonneesCase().equals(coordonneesCaseSelectionnee)) {
                                caseSelectionnee = caseSelectionnable;
                                break;
                            }
                        }
                        if (caseSelectionnee == null) {
                            // A decoded case that no longer appears among the selectable cases is
                            // treated as fatal.
                            throw new RuntimeException("SelectionneurCase : clicPourValidationAction, caseSelectionnee non retrouvée : " + coordonneesCaseSelectionnee.toStringLight());
                        }
                        // Stores the coordinates object from the selectable list, not the decoded
                        // one; the two are equal by the test above.
                        selectionneurCases.partieEnLigne_caseCliquee = caseSelectionnee.getCoordonneesCase();
                    } catch (JSONException e) {
                        throw new RuntimeException("SelectionneurCase : erreur décodage json CI clicPourValidationAction " + e.getMessage());
                    }
                } else if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type2) {
                    // Type 2 for choixAction only logs; the method returns false.
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "incohérence type 2, pour délégation choix action, RAS");
                    // rien à faire ici
                }
            }

        }

        return interacteurPret;
    }

    /**
     * Marks the interaction as player-made; the automatic variant below differs only in the flag.
     */
    void posterInteractionManuelleClicSurCase(SPoint caseCliquee) {
        posterInteractionClicSurCase(caseCliquee, false);
    }

    void posterInteractionAutomatiqueClicSurCase(SPoint caseCliquee) {
        posterInteractionClicSurCase(caseCliquee, true);
    }

    /**
     * The pending field and the inherited data-key field are both set before posting, so the
     * publication callback can route the result. The payload holds the click itself plus the
     * selection state.
     */
    private void posterInteractionClicSurCase(SPoint caseCliquee, boolean estUneInteractionAutomatique) {
        // sérialisation des données associées à stocker dans le cloud
        String donneesAssocieesAuClic = ecrireJsonClicSurCase(caseCliquee);
        String etatDeLaSelection = ecrireJsonEtatDeLaSelection();
        JsonString jsonDonneesAssociees = new JsonString();
        // Each writer returns bare key:value pairs without braces, so they are joined with a comma
        // and wrapped here; for example fragments A and B become "{A, B}".
        jsonDonneesAssociees.setJson("{" + donneesAssocieesAuClic + ", " + etatDeLaSelection + "}");
        // stockage et demande de publication de la CI sur le cloud
        interactionEnAttenteDePublication = SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.ClicSurCase;
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(selectionneurCases.getVersionMoteurDeJeu());
        // Built from the current online game id, the player's objectId, the interaction type and
        // its version-dependent data key.
        CloudInteraction clicSurCase = new CloudInteraction(selectionneurCases.getMoteurGraphique().getIdPartieCouranteEnLigne(), selectionneurCases.objectIdJoueur, interactionEnAttenteDePublication.getTypeCloudInteraction(), interactionEnAttenteDePublication.getJsonDataKey(selectionneurCases.getVersionMoteurDeJeu()), jsonDonneesAssociees);
        clicSurCase.setEstUneInteractionAutomatique(estUneInteractionAutomatique);
        posterCloudInteraction(clicSurCase);
    }

    void posterInteractionManuelleClicPourValidationCase() {
        posterInteractionClicPourValidationCase(false);
    }

    void posterInteractionAutomatiqueClicPourValidationCase() {
        posterInteractionClicPourValidationCase(true);
    }

    /**
     * Requires one of the two future fields to be non-null; otherwise it throws before anything is
     * posted or the pending field changes.
     */
    private void posterInteractionClicPourValidationCase(boolean estUneInteractionAutomatique) {
        // si on ne sait pas si la case cliquée correspond à un clic pour changement de case
        // sélectionnée, ou un clic pour sélection de case pour le choix du chemin à emprunter,
        // il y a vice de forme
        if (futureCasePourChoixChemin == null && futureCasePreselectionnee == null) {
            throw new RuntimeException("SelectionneurCasesCloudManager : posterInteractionClicPourValidationCase() avec futureCasePourChoixChemin et futureCasePreselectionnee null");
        }

        // sérialisation des données associées à stocker dans le cloud
        String donneesAssocieesAuClic = ecrireJsonClicPourValidationCase();
        JsonString jsonDonneesAssociees = new JsonString();
        // The single fragment already holds its own nested object, so only the outer braces are
        // added.
        jsonDonneesAssociees.setJson("{" + donneesAssocieesAuClic + "}");
        // stockage et demande de publication de la CI sur le cloud
        interactionEnAttenteDePublication = SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.ClicPourValidationCase;
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(selectionneurCases.getVersionMoteurDeJeu());
        CloudInteraction clicSurCase = new CloudInteraction(selectionneurCases.getMoteurGraphique().getIdPartieCouranteEnLigne(), selectionneurCases.objectIdJoueur, interactionEnAttenteDePublication.getTypeCloudInteraction(), interactionEnAttenteDePublication.getJsonDataKey(selectionneurCases.getVersionMoteurDeJeu()), jsonDonneesAssociees);
        clicSurCase.setEstUneInteractionAutomatique(estUneInteractionAutomatique);
        posterCloudInteraction(clicSurCase);
    }

    /**
     * Decodes a ClicSurCase payload for the engine version and keeps only the preselected case.
     */
    SPoint decoderJsonPreselectionCase(JSONObject obj) throws JSONException {
        return SelectionneurCasesDecodeurJson.decoderJsonClicSurCase(obj, selectionneurCases.getVersionMoteurDeJeu()).getCasePreselectionnee();
    }

    SelectionneurCasesInfosDecodees decoderJsonDetailsPreselectionCase(JSONObject obj) throws JSONException {
        return SelectionneurCasesDecodeurJson.decoderJsonClicSurCase(obj, selectionneurCases.getVersionMoteurDeJeu());
    }

    /**
     * Decodes a validation payload for the engine version; callers read the preselected case from
     * the result.
     */
    SelectionneurCasesInfosDecodees decoderJsonClicPourValidationCase(JSONObject obj) throws JSONException {
        return SelectionneurCasesDecodeurJson.decoderJsonClicPourValidationCase(obj, selectionneurCases.getVersionMoteurDeJeu());
    }

    /**
     * Decodes the selection-state object written by ecrireJsonEtatDeLaSelection, using the
     * engine's version for key names.
     */
    SelectionneurCasesInfosDecodees decoderJsonEtatDeLaSelection(JSONObject obj) throws JSONException {
        return SelectionneurCasesDecodeurJson.decoderJsonEtatDeLaSelection(obj, selectionneurCases.getVersionMoteurDeJeu());
    }

    /**
     * Writes two pairs: the ClicSurCase key mapped to the coordinates as one quoted "x,y" string,
     * then the path-index key mapped to a quoted number.
     */
    private String ecrireJsonClicSurCase(SPoint caseCliquee) {
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("\"");
        jsonBuilder.append(SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.ClicSurCase.getJsonDataKey(selectionneurCases.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":");

        jsonBuilder.append("\"");
        jsonBuilder.append(caseCliquee.getX());
        jsonBuilder.append(",");
        jsonBuilder.append(caseCliquee.getY());
        jsonBuilder.append("\",\"");

        // The index stays 0 unless a path-choice case is pending.
        int indexInfosMouvementSelectionnees = 0;
        if (futureCasePourChoixChemin != null) {
            // un nv chemin doit être choisi pour la case cliquée

            if (selectionneurCases.mapAssoc_Case_SpritesIndicMvt.get(futureCasePourChoixChemin) != null) {
                // un sprite indicateur de mouvement est associé à la case : on reprend l'index de son chemin
                SelectionneurCases.Association_SpriteIndicMvt_IndexMvt associationSpriteIndicMvtIndexMvts;
                // Only the first sprite association of the case is consulted; its list must not be
                // empty or get(0) throws.
                associationSpriteIndicMvtIndexMvts = selectionneurCases.mapAssoc_Case_SpritesIndicMvt.get(futureCasePourChoixChemin).get(0);
                indexInfosMouvementSelectionnees = associationSpriteIndicMvtIndexMvts.indexChemin;
            } else {
                // sinon on passe au chemin suivant, en revenant au premier après le dernier
                indexInfosMouvementSelectionnees = selectionneurCases.indexInfosMouvementSelectionnees + 1;
                if (indexInfosMouvementSelectionnees > selectionneurCases.indexInfosMouvementSelectionneesMax) {
                    indexInfosMouvementSelectionnees = 0;
                }
            }
        }
        jsonBuilder.append(SelectionneurCasesCloudInformation.getJsonKeyIndexChemin(selectionneurCases.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":");
        jsonBuilder.append("\"");
        jsonBuilder.append(indexInfosMouvementSelectionnees);
        jsonBuilder.append("\"");

        return jsonBuilder.toString();
    }

    /**
     * Writes the validation key mapped to a nested object with the preselected case, the
     * path-choice case and the path index; an absent case is written as the quoted string "null",
     * not JSON null.
     */
    private String ecrireJsonClicPourValidationCase() {
        StringBuilder jsonBuilder = new StringBuilder();

        jsonBuilder.append("\"");
        jsonBuilder.append(SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.ClicPourValidationCase.getJsonDataKey(selectionneurCases.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":{");

        jsonBuilder.append("\"");
        jsonBuilder.append(SelectionneurCasesCloudInformation.getJsonKeyCasePreselectionnee(selectionneurCases.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        if (futureCasePreselectionnee != null) {
            jsonBuilder.append(futureCasePreselectionnee.getCoordonneesCase().getX());
            jsonBuilder.append(",");
            jsonBuilder.append(futureCasePreselectionnee.getCoordonneesCase().getY());
        } else {
            jsonBuilder.append("null");
        }
        jsonBuilder.append("\",\"");

        jsonBuilder.append(SelectionneurCasesCloudInformation.getJsonKeyCasePourChemin(selectionneurCases.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        if (futureCasePourChoixChemin != null) {
            jsonBuilder.append(futureCasePourChoixChemin.getX());
            jsonBuilder.append(",");
            jsonBuilder.append(futureCasePourChoixChemin.getY());
        } else {
            jsonBuilder.append("null");
        }
        jsonBuilder.append("\",\"");

        jsonBuilder.append(SelectionneurCasesCloudInformation.getJsonKeyIndexChemin(selectionneurCases.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        // Unlike the click and state writers, the current index is stored as is, without
        // advancing; it is 0 when no path-choice case is pending.
        int indexInfosMouvementSelectionnees = 0;
        if (futureCasePourChoixChemin != null) {
            // pour un choix de chemin, on stocke l'index du chemin sélectionné
            indexInfosMouvementSelectionnees = selectionneurCases.indexInfosMouvementSelectionnees;
        }
        jsonBuilder.append(indexInfosMouvementSelectionnees);
        // Closes the index string and the nested object; the outer braces are added by
        // posterInteractionClicPourValidationCase.
        jsonBuilder.append("\"}");

        return jsonBuilder.toString();
    }

    /**
     * Writes the selection-state key mapped to the same three fields as the validation object, but
     * the index is computed by the advancing rule used in ecrireJsonClicSurCase.
     */
    private String ecrireJsonEtatDeLaSelection() {
        StringBuilder jsonBuilder = new StringBuilder();

        jsonBuilder.append("\"");
        jsonBuilder.append(SelectionneurCasesCloudInformation.getJsonKeyEtatDeLaSelection(selectionneurCases.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":{");

        jsonBuilder.append("\"");
        jsonBuilder.append(SelectionneurCasesCloudInformation.getJsonKeyCasePreselectionnee(selectionneurCases.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        // The preselected case is written from its own stored coordinates as "x,y", or as "null"
        // when there is none.
        if (futureCasePreselectionnee != null) {
            jsonBuilder.append(futureCasePreselectionnee.getCoordonneesCase().getX());
            jsonBuilder.append(",");
            jsonBuilder.append(futureCasePreselectionnee.getCoordonneesCase().getY());
        } else {
            jsonBuilder.append("null");
        }
        jsonBuilder.append("\",\"");

        jsonBuilder.append(SelectionneurCasesCloudInformation.getJsonKeyCasePourChemin(selectionneurCases.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        // The path-choice case is written directly from the clicked coordinates, with the same
        // "null" fallback.
        if (futureCasePourChoixChemin != null) {
            jsonBuilder.append(futureCasePourChoixChemin.getX());
            jsonBuilder.append(",");
            jsonBuilder.append(futureCasePourChoixChemin.getY());
        } else {
            jsonBuilder.append("null");
        }
        jsonBuilder.append("\",\"");

        jsonBuilder.append(SelectionneurCasesCloudInformation.getJsonKeyIndexChemin(selectionneurCases.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        int indexInfosMouvementSelectionnees = 0;
        if (futureCasePourChoixChemin != null) {
            // un nv chemin doit être choisi pour la case cliquée

            if (selectionneurCases.mapAssoc_Case_SpritesIndicMvt.get(futureCasePourChoixChemin) != null) {
                // un sprite indicateur de mouvement est associé à la case : on reprend l'index de son chemin
                SelectionneurCases.Association_SpriteIndicMvt_IndexMvt associationSpriteIndicMvtIndexMvts;
                // Same first-association rule as the click writer, so both fragments of one
                // ClicSurCase payload carry the same index.
                associationSpriteIndicMvtIndexMvts = selectionneurCases.mapAssoc_Case_SpritesIndicMvt.get(futureCasePourChoixChemin).get(0);
                indexInfosMouvementSelectionnees = associationSpriteIndicMvtIndexMvts.indexChemin;
            } else {
                // sinon on passe au chemin suivant, en revenant au premier après le dernier
                indexInfosMouvementSelectionnees = selectionneurCases.indexInfosMouvementSelectionnees + 1;
                if (indexInfosMouvementSelectionnees > selectionneurCases.indexInfosMouvementSelectionneesMax) {
                    indexInfosMouvementSelectionnees = 0;
                }
            }
        }
        jsonBuilder.append(indexInfosMouvementSelectionnees);
        // The closing brace ends only the nested state object; the caller adds the outer braces.
        jsonBuilder.append("\"}");

        return jsonBuilder.toString();
    }
}
