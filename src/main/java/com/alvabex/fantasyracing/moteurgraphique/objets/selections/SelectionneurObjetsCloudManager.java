/*
 * Publishes the player's object-selection clicks as cloud interactions for the current online game
 * and sends each publication result back to the owning SelectionneurObjets. There are three
 * clicks: pre-selecting an object, validating it, and pressing back. Each poster method builds a
 * small JSON payload by string concatenation, records which interaction is pending, then hands a
 * CloudInteraction to the inherited posterCloudInteraction. The later publication broadcast is
 * routed by switching on that pending value. At start-up, verifierEtCorrigerCIEnIncoherence finds
 * any locally stored interaction left inconsistent and either relaunches its publication (Type1)
 * or replays its local effect (Type2), including choix-action interactions delegated to this
 * selector.
 */
package com.alvabex.fantasyracing.moteurgraphique.objets.selections;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction.ChoixActionDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction.ChoixActionInfosDecodeesJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurobjet.SelectionneurObjetDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurobjet.SelectionneurObjetInfosDecodees;
import com.alvabex.fantasyracing.cloudcode.gestionincoherences.GestionnaireIncoherenceCloudInteractionLocale;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.JsonString;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurObjetCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.utils.InteractionCloudManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges SelectionneurObjets and the cloud layer of InteractionCloudManager, holding the one
 * interaction currently awaiting publication.
 */
public class SelectionneurObjetsCloudManager extends InteractionCloudManager {

    private static final String LOG_TAG = SelectionneurObjetsCloudManager.class.getSimpleName();

    /**
     * Owning selector: supplies the graphics engine, engine version and player object id, and
     * receives restored sprites (spriteObjetEnCoursDePublication, objetPreselectionne) during
     * inconsistency handling.
     */
    SelectionneurObjets selectionneurObjets;
    /**
     * Set by every poster method and by Type1 resolution; the broadcast handler and
     * getNomInteractionEnAttenteDePublication dereference it, so one of these must run before a
     * broadcast is handled.
     */
    SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante interactionEnAttenteDePublication;
    /**
     * Set only by the object-click and validate posters, and reset to null after each broadcast
     * whatever its outcome.
     */
    Objet.TypeObjet typeObjetEnPublication;


    /**
     * The base class is built with the selector's graphics engine, so both share the same online
     * game context.
     */
    public SelectionneurObjetsCloudManager(SelectionneurObjets selectionneurObjets) {
        super(selectionneurObjets.getMoteurGraphique());
        this.selectionneurObjets = selectionneurObjets;
    }


    ///////////////PUBLICATION INTERACTIONS
    SelectionneurObjetInfosDecodees decoderJsonObjetPreselectionne(JSONObject obj) throws JSONException {
        // Decoding takes the engine version so the key names read match the version that wrote the
        // payload.
        return SelectionneurObjetDecodeurJson.decoderJsonClicSurObjet(obj, selectionneurObjets.getVersionMoteurDeJeu());
    }


    /**
     * Same as the pre-selection decoder, but for the payload of a validation click.
     */
    SelectionneurObjetInfosDecodees decoderJsonObjetSelectionne(JSONObject obj) throws JSONException{
        return SelectionneurObjetDecodeurJson.decoderJsonSelectionObjet(obj, selectionneurObjets.getVersionMoteurDeJeu());
    }


    /**
     * poste par un CloudInteraction le clic sur un objet
     */
    void posterInteractionClicSurObjet(Objet.TypeObjet typeObjet, String objIdProprietaire, int indexPersonnageProprietaire) {
        // Remembered until the publication broadcast clears it.
        typeObjetEnPublication = typeObjet;
        String donneesAssocieesAuClic = ecrireJsonClicSurObjet(typeObjet,objIdProprietaire,indexPersonnageProprietaire);
        JsonString jsonDonneesAssociees = new JsonString();
        // The writer returns bare comma-separated fields, so braces are added here to make a JSON
        // object.
        jsonDonneesAssociees.setJson("{"+donneesAssocieesAuClic+"}");
        interactionEnAttenteDePublication = SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicSurObjet;
        // The inherited data key is kept alongside the enum so the base class can match the
        // broadcast; the same key is also the CloudInteraction's name.
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu());
        // Built with the current online game id and the player's object id, then published; the
        // outcome arrives later through surReceptionBroadcastPublicationInteraction.
        CloudInteraction clicSurObjet = new CloudInteraction(selectionneurObjets.getMoteurGraphique().getIdPartieCouranteEnLigne(),selectionneurObjets.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(), interactionEnAttenteDePublication.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()),jsonDonneesAssociees);
        posterCloudInteraction(clicSurObjet);
    }


    /*
    poste l'interaction que l'acteur a sélectionné cet objet
    la suite est donnée à la réception du broadcast de publication
     */
    void posterInteractionClicPourValiderObjet(Objet.TypeObjet typeObjet, String objIdProprietaire, int indexProprietaire) {
        // Same sequence as the object click, but the pending value becomes ClicPourValiderObjet,
        // which the broadcast handler saves instead of just marking as played.
        typeObjetEnPublication = typeObjet;
        String donneesAssocieesAuClic = ecrireJsonClicPourValiderObjet(typeObjet,objIdProprietaire,indexProprietaire);
        JsonString jsonDonneesAssociees = new JsonString();
        // Wraps the fields in braces, as in the other posters, so the stored payload parses back
        // into a JSONObject.
        jsonDonneesAssociees.setJson("{"+donneesAssocieesAuClic+"}");
        interactionEnAttenteDePublication = SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicPourValiderObjet;
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu());
        CloudInteraction clicSurObjet = new CloudInteraction(selectionneurObjets.getMoteurGraphique().getIdPartieCouranteEnLigne(),selectionneurObjets.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(), interactionEnAttenteDePublication.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()),jsonDonneesAssociees);
        posterCloudInteraction(clicSurObjet);
    }


    /*
    poste l'interaction de clic sur le bouton retour
     */
    void posterInteractionClicSurBoutonRetour() {
        // No object type is recorded for the back button, so typeObjetEnPublication keeps whatever
        // it held until the next broadcast resets it.
        String donneesAssocieesAuClic = ecrireJsonClicSurBoutonRetour();
        JsonString jsonDonneesAssociees = new JsonString();
        jsonDonneesAssociees.setJson("{"+donneesAssocieesAuClic+"}");
        interactionEnAttenteDePublication = SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicBoutonRetour;
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu());
        CloudInteraction clicSurObjet = new CloudInteraction(selectionneurObjets.getMoteurGraphique().getIdPartieCouranteEnLigne(),selectionneurObjets.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(), interactionEnAttenteDePublication.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()),jsonDonneesAssociees);
        posterCloudInteraction(clicSurObjet);
    }


    /**
     * For owner id "p1" and index 2, the result is "<ClicSurObjet key>":"<type
     * key>","idProp":"p1","indexPers":"2"; the index is written as a JSON string, not a number.
     */
    private String ecrireJsonClicSurObjet(Objet.TypeObjet typeObjet, String objIdProprietaire, int indexPersonnageProprietaire) {
        return "\"" +
                SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicSurObjet.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()) + "\":\"" +
                    typeObjet.getJsonDataKey() + "\"," +
                "\"idProp\":\"" + objIdProprietaire + "\"," +
                "\"indexPers\":\"" + indexPersonnageProprietaire + "\"";
    }

    /**
     * Identical layout to the object click, but the first key is the ClicPourValiderObjet key,
     * which is how the decoders and inconsistency handling tell the two apart.
     */
    private String ecrireJsonClicPourValiderObjet(Objet.TypeObjet typeObjet, String objIdProprietaire, int indexProprietaire) {
        return "\"" +
                SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicPourValiderObjet.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()) + "\":\"" +
                typeObjet.getJsonDataKey() + "\"," +
                "\"idProp\":\"" + objIdProprietaire + "\"," +
                "\"indexPers\":\"" + indexProprietaire + "\"";
    }

    /**
     * Produces one field whose value is empty, e.g. "<ClicBoutonRetour key>":"", giving
     * {"<key>":""} once wrapped.
     */
    private String ecrireJsonClicSurBoutonRetour() {
        return "\"" +
                SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicBoutonRetour.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()) + "\":\"" +
                "\"";
    }


    //////////////////OVERRIDE DEFINE DANS INTERACTION CLOUD MANAGER

    @Override
    protected void surResolutionIncoherence(GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherenceResolue) {}



    /**
     * Returns the enum constant name, not the version-dependent JSON data key.
     */
    @Override
    protected String getNomInteractionEnAttenteDePublication() {
        return interactionEnAttenteDePublication.name();
    }


    /**
     * The branch is chosen from the locally recorded pending interaction, not from the
     * interactionName argument.
     */
    @Override
    protected void surReceptionBroadcastPublicationInteraction(String interactionName, long interactionId, boolean publiee, String objectIdInteractionPostee) {
        switch (interactionEnAttenteDePublication) {
            // A published object click is marked as played before the selector is told, so the
            // selector's follow-up sees an already-played interaction.
            case ClicSurObjet :
                if (publiee) {
                    majAEteJoueeCloudInteraction(objectIdInteractionPostee);
                    selectionneurObjets.interactionClicSurObjetPostee();
                } else selectionneurObjets.surErreurDePublication();
                break;
            // Same handling as the object click, ending in the selector's back-button callback.
            case ClicBoutonRetour :
                if (publiee) {
                    majAEteJoueeCloudInteraction(objectIdInteractionPostee);
                    selectionneurObjets.interactionClicSurBoutonRetourPostee();
                } else selectionneurObjets.surErreurDePublication();
                break;
            // Validation is not just marked as played: it is prepared for saving with the graphics
            // engine before the selector continues. Any failed publication, for every case, ends
            // in surErreurDePublication.
            case ClicPourValiderObjet :
                if (publiee) {
                    preparerCloudInteractionPourSauvegarde(selectionneurObjets.getMoteurGraphique(), objectIdInteractionPostee);
                    selectionneurObjets.interactionClicPourValiderObjetPostee();
                } else selectionneurObjets.surErreurDePublication();
                break;
        }
        typeObjetEnPublication = null;
    }



    /**
     * Returns true only when there is no inconsistency or a Type2 object click was replayed. Type1
     * relaunches, other Type2 replays and choix-action cases return false.
     */
    @Override
    protected boolean verifierEtCorrigerCIEnIncoherence(MoteurGraphique plateauDeJeu) {
        boolean interacteurPret = false;
        final String tag = LOG_TAG;
        StickyApp.logLocalEtFirebase(tag,"MoteurGraphique - GestInco - ", "SelectionneurObjet : init, verif des incohérences");
        // The base class classifies the stored interactions; Aucune means nothing to repair.
        GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence incoherence = verifierCoherenceInteractions();
        if (incoherence!=GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Aucune) {
            CloudInteraction interactionEnIncoherence = recupererCIEnIncoherence();
            StickyApp.logLocalEtFirebase(tag,"MoteurGraphique - GestInco - ", "CI en incohérence : " + interactionEnIncoherence.getNomInteraction());
            // Maps the stored interaction name to a selection interaction for this engine version,
            // or null when it belongs elsewhere.
            SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante interactionChoixAction =
                    SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.estUneInteractionChoixObjet(interactionEnIncoherence.getNomInteraction(),selectionneurObjets.getVersionMoteurDeJeu());
            if (interactionChoixAction!=null) {
                if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type1) {
                    StickyApp.logLocalEtFirebase(tag, "MoteurGraphique - GestInco - ", "incohérence type 1, lct procédure résolution...");
                    // Restores the pending value so the broadcast that follows the relaunched
                    // publication is switched on the right case.
                    interactionEnAttenteDePublication = interactionChoixAction;
                    try {
                        JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());
                        // Dispatch is on the stored name, compared with each interaction's data
                        // key for the current engine version.
                        if (interactionEnIncoherence.getNomInteraction().equals(SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicSurObjet.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()))) {
                            SelectionneurObjetInfosDecodees infosDecodees = decoderJsonObjetPreselectionne(obj);
                            // The object-click callback works on spriteObjetEnCoursDePublication,
                            // so the sprite is rebuilt from the decoded type, owner id and index
                            // before relaunching.
                            selectionneurObjets.spriteObjetEnCoursDePublication = selectionneurObjets.recupererSpriteObjet(infosDecodees.getObjetDecode(), infosDecodees.getObjIdProprietaire(), infosDecodees.getIndexPersonnageProprietaire());
                        } else if (interactionEnIncoherence.getNomInteraction().equals(SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicPourValiderObjet.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()))) {
                            SelectionneurObjetInfosDecodees infosDecodees = decoderJsonObjetSelectionne(obj);
                            // Validation relies on objetPreselectionne instead, so that field is
                            // rebuilt here.
                            selectionneurObjets.objetPreselectionne = selectionneurObjets.recupererSpriteObjet(infosDecodees.getObjetDecode(), infosDecodees.getObjIdProprietaire(), infosDecodees.getIndexPersonnageProprietaire());
                        } else if (interactionEnIncoherence.getNomInteraction().equals(SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicBoutonRetour.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()))) {
                            // rien à préparer pour un clic sur le bouton retour
                        }
                        // Runs for all three names, including the back button which needs no
                        // restored state.
                        lancerResolutionIncoherenceType1();
                    } catch (JSONException e) {
                        // On a parse error in Type1 the stack trace is printed, nothing is
                        // relaunched and the method returns false.
                        e.printStackTrace();
                    }
                } else if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type2) {
                    StickyApp.logLocalEtFirebase(tag, "MoteurGraphique - GestInco - ", "incohérence type 2, on joue l'interaction");
                    JSONObject obj = null;
                    // Unlike Type1, an unreadable payload in Type2 stops execution with a
                    // RuntimeException.
                    try {obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());} catch (JSONException e) {throw new RuntimeException("SelectionneurObjets : décodage json CI locale incoherente type 2 : " + e.getMessage());}
                    if (interactionEnIncoherence.getNomInteraction().equals(SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicSurObjet.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()))) {
                        try {
                            SelectionneurObjetInfosDecodees infosDecodees = decoderJsonObjetPreselectionne(obj);
                            selectionneurObjets.spriteObjetEnCoursDePublication = selectionneurObjets.recupererSpriteObjet(infosDecodees.getObjetDecode(), infosDecodees.getObjIdProprietaire(), infosDecodees.getIndexPersonnageProprietaire());
                            // Replays the callback the broadcast would have triggered, then marks
                            // the interaction as played and stores it back through
                            // CloudInteraction.getBox().
                            selectionneurObjets.interactionClicSurObjetPostee();
                            interactionEnIncoherence.setaEteJouee();
                            CloudInteraction.getBox().put(interactionEnIncoherence);
                            // The only replay that reports the selector as ready.
                            interacteurPret = true;
                        } catch (JSONException e) {throw new RuntimeException("SelectionneurObjets : erreur rejeu CI locale incoherente type 2 : " + e.getMessage());}
                    } else if (interactionEnIncoherence.getNomInteraction().equals(SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicPourValiderObjet.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()))) {
                        try {
                            SelectionneurObjetInfosDecodees infosDecodees = decoderJsonObjetSelectionne(obj);
                            // on marque le CloudInteraction comme jouée et on le met en sauvegarde
                            interactionEnIncoherence.setaEteJouee();
                            plateauDeJeu.mettreCloudInteractionEnSauvegarde(interactionEnIncoherence);
                            selectionneurObjets.objetPreselectionne = selectionneurObjets.recupererSpriteObjet(infosDecodees.getObjetDecode(), infosDecodees.getObjIdProprietaire(), infosDecodees.getIndexPersonnageProprietaire());
                            selectionneurObjets.interactionClicPourValiderObjetPostee();
                        } catch (JSONException e) {
                            throw new RuntimeException("SelectionneurObjets : erreur rejeu CI locale incoherente type 2 : " + e.getMessage());
                        }
                    } else if (interactionEnIncoherence.getNomInteraction().equals(SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicBoutonRetour.getJsonDataKey(selectionneurObjets.getVersionMoteurDeJeu()))) {
                        // The back click is replayed through declencherAnnulation rather than the
                        // back-button callback used after a live broadcast.
                        selectionneurObjets.declencherAnnulation();
                        interactionEnIncoherence.setaEteJouee();
                        CloudInteraction.getBox().put(interactionEnIncoherence);
                    }
                }
            } else {
                // Not a selection interaction: it must be a choix-action interaction delegated to
                // this selector; any other name is fatal.
                ChoixActionCloudInformation.ChoixActionInteractionsDistante choixActionInteractionsDistante =
                        ChoixActionCloudInformation.ChoixActionInteractionsDistante.estUneInteractionChoixAction(interactionEnIncoherence.getNomInteraction(),selectionneurObjets.getVersionMoteurDeJeu());
                if (choixActionInteractionsDistante==null) {
                    throw new RuntimeException("SelectionneurObjets : verifierEtCorrigerCIEnIncoherence CI incoherente recupérée ne concerne le pas : " + interactionEnIncoherence.getNomInteraction() + " / " + interactionEnIncoherence.getObjectId());
                }
                if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type1) {
                    StickyApp.logLocalEtFirebase(tag, "MoteurGraphique - GestInco - ", "incohérence type 1, pour délégation choix action, lct procédure résolution...");
                    try {
                        JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());
                        // Decoded as a validate-action click; that payload must carry a selected
                        // object, otherwise a RuntimeException is raised.
                        ChoixActionInfosDecodeesJson infosDecodeesJson = ChoixActionDecodeurJson.decoderJsonClicPourValidationAction(obj, selectionneurObjets.getVersionMoteurDeJeu());
                        if (infosDecodeesJson.getObjetSelectionne()!=null) {
                            selectionneurObjets.objetPreselectionne = selectionneurObjets.recupererSpriteObjet(infosDecodeesJson.getObjetSelectionne(),infosDecodeesJson.getObjIdProprietaire(),infosDecodeesJson.getIndexProprietaireObjet());
                            // The validator is told which object was chosen, after the
                            // pre-selected sprite has been rebuilt from the owner id and index.
                            selectionneurObjets.validateurSelectionObjet.selectionObjetEnIncoherence(infosDecodeesJson.getObjetSelectionne());
                        } else throw new RuntimeException("SelectionneurObjets : clicPourValidationAction, objetDecode non retrouvée ");
                    } catch (JSONException e) {
                        throw new RuntimeException("SelectionneurObjets : erreur décodage json CI clicPourValidationAction " + e.getMessage());
                    }
                } else if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type2) {
                    StickyApp.logLocalEtFirebase(tag, "MoteurGraphique - GestInco - ", "incohérence type 2, pour délégation choix action, on joue l'interaction");
                    // For a Type2 choix-action inconsistency, object selection is only disabled;
                    // the interaction is not replayed or marked here.
                    selectionneurObjets.autorisationSelectionObjet(false);
                }
            }
        } else interacteurPret = true;
        return interacteurPret;
    }



}
