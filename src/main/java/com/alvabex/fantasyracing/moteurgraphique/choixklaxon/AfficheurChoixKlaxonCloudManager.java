/*
 * Publishes and reconciles the online horn-choice interactions of the horn-choice display with the
 * cloud. Each post method records the choice in progress and which interaction is pending. It then
 * wraps the choice in a one-pair JSON object, builds a CloudInteraction for the current game and
 * player, and hands it to posterCloudInteraction. When the publication broadcast arrives,
 * surReceptionBroadcastPublicationInteraction uses the pending interaction to choose the follow-up
 * on the display, so a post must precede it. At startup, verifierEtCorrigerCIEnIncoherence
 * examines a locally stored interaction flagged as incoherent and either relaunches its
 * publication (type 1) or replays its effect locally (type 2).
 */
package com.alvabex.fantasyracing.moteurgraphique.choixklaxon;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixklaxon.ChoixKlaxonDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixklaxon.ChoixKlaxonInfosDecodeesJson;
import com.alvabex.fantasyracing.cloudcode.gestionincoherences.GestionnaireIncoherenceCloudInteractionLocale;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.JsonString;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixKlaxonCloudInformation;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.utils.InteractionCloudManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud side of AfficheurChoixKlaxon: the display calls the post methods, and the parent
 * InteractionCloudManager calls back the overridden hooks below.
 */
public class AfficheurChoixKlaxonCloudManager extends InteractionCloudManager {



    /**
     * Tag used for every log line written through StickyApp.logLocalEtFirebase in this class.
     */
    private static final String LOG_TAG = AfficheurChoixKlaxonCloudManager.class.getSimpleName();


    //// ATTRIBUTS

    AfficheurChoixKlaxon afficheurChoixKlaxon;

    /**
     * Which of the two horn interactions is awaiting its publication broadcast; the broadcast
     * handler and getNomInteractionEnAttenteDePublication both read it, so one of the post methods
     * or a type 1 resolution must have set it first.
     */
    ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante interactionEnAttenteDePublication;

    /**
     * Choice whose interaction is currently being published; set before posting or during a type 1
     * recovery and reset to null once the broadcast has been handled.
     */
    ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles choixActionEnPublication;




    /**
     * The parent receives the display's graphics engine, so this manager and the display share the
     * same engine and online game.
     */
    public AfficheurChoixKlaxonCloudManager(AfficheurChoixKlaxon afficheurChoixKlaxon) {
        super(afficheurChoixKlaxon.getMoteurGraphique());
        this.afficheurChoixKlaxon = afficheurChoixKlaxon;
    }




    //// POST D'INTERACTIONS EN LIGNE


    void posterInteractionClicSurActionKlaxon(ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles klaxonClic) {

        // Recorded before posting so the choice is known while the asynchronous publication is in
        // flight.
        choixActionEnPublication = klaxonClic;

        // Only one key/value pair is produced, so the braces added below are enough to make a
        // complete JSON object.
        String choixActionJson = ecrireJsonClicSurAction(klaxonClic);
        String jsonDonneesAssociees = choixActionJson;

        JsonString jsonString = new JsonString();
        // For example, with versioned key K and action name N, the stored data becomes {"K":"N"}.
        jsonString.setJson("{"+jsonDonneesAssociees+"}");

        // nomCloudInteraction
        interactionEnAttenteDePublication = ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante.ClicPreselection;
        // The versioned key is kept in the inherited field and is also passed as the interaction
        // name of the CloudInteraction, so both use the same engine-version key.
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(afficheurChoixKlaxon.getVersionMoteurDeJeu());

        // CI en attente
        CloudInteraction cI = new CloudInteraction(
                afficheurChoixKlaxon.getMoteurGraphique().getIdPartieCouranteEnLigne(),   // objectIdPartie
                afficheurChoixKlaxon.objectIdJoueur,         // objectIdJoueur
                interactionEnAttenteDePublication.getTypeCloudInteraction(),       // typeInteraction
                interactionEnAttenteDePublication.getJsonDataKey(afficheurChoixKlaxon.getVersionMoteurDeJeu()), // nomCloudInteraction
                jsonString      // données associées
        );

        // poste
        posterCloudInteraction(cI);

    }

    /**
     * Same steps as the preselection post, but marks ClicPourValidationChoixKlaxon as pending, so
     * the broadcast handler takes the validation branch.
     */
    void posterInteractionClicPourValidationKlaxon(ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles succesOuERreurJet) {

        choixActionEnPublication = succesOuERreurJet;

        String choixActionJson = ecrireJsonClicSurAction(succesOuERreurJet);
        String jsonDonneesAssociees = choixActionJson;

        JsonString jsonString = new JsonString();
        jsonString.setJson("{"+jsonDonneesAssociees+"}");

        // nomCloudInteraction
        interactionEnAttenteDePublication = ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante.ClicPourValidationChoixKlaxon;
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(afficheurChoixKlaxon.getVersionMoteurDeJeu());

        // CI en attente
        CloudInteraction cI = new CloudInteraction(
                afficheurChoixKlaxon.getMoteurGraphique().getIdPartieCouranteEnLigne(),   // objectIdPartie
                afficheurChoixKlaxon.objectIdJoueur,         // objectIdJoueur
                interactionEnAttenteDePublication.getTypeCloudInteraction(),       // typeInteraction
                interactionEnAttenteDePublication.getJsonDataKey(afficheurChoixKlaxon.getVersionMoteurDeJeu()), // nomCloudInteraction

                jsonString      // données associées
        );

        // poste
        posterCloudInteraction(cI);

    }

    /**
     * Builds the unbraced "key":"value" fragment, with the key and the action name both resolved
     * for the display's game-engine version; callers wrap it in braces.
     */
    private String ecrireJsonClicSurAction(ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles klaxonClic) {
        String json =
                "\"" + ChoixKlaxonCloudInformation.getJsonKeyClicSurKlaxon(afficheurChoixKlaxon.getVersionMoteurDeJeu()) + "\"" +
                        ":" +
                        "\"" + klaxonClic.getJsonNomAction(afficheurChoixKlaxon.getVersionMoteurDeJeu()) + "\""
                ;
        return json;
    }






    //// DECODAGE


    public ChoixKlaxonInfosDecodeesJson decoderJsonClicPreselection(JSONObject rootJsonObject) throws JSONException {

        // Delegates to the static ChoixKlaxonDecodeurJson, passing the engine version so versioned
        // keys match those written by ecrireJsonClicSurAction.
        return ChoixKlaxonDecodeurJson.decoderJsonClicPreselection(
                rootJsonObject,
                afficheurChoixKlaxon.getVersionMoteurDeJeu()
        );
    }

    public ChoixKlaxonInfosDecodeesJson decoderJsonClicPourValidationKlaxon(JSONObject rootJsonObject) throws JSONException {

        // Uses the same static decoder call as decoderJsonClicPreselection, with the same engine
        // version.
        return ChoixKlaxonDecodeurJson.decoderJsonClicPreselection(
                rootJsonObject,
                afficheurChoixKlaxon.getVersionMoteurDeJeu()
        );
    }




    //// INFOS INTERACTION EN ATTENTE DE PUBLICATION

    @Override
    protected String getNomInteractionEnAttenteDePublication() {
        // Returns the enum constant name of the pending interaction, not its versioned JSON key.
        return interactionEnAttenteDePublication.name();
    }



    // RESOLUTION INTERACTION EN ATTENTE DE PUBLICATION


    /**
     * MAJ des infos de l'interaction choix klaxon une fois postée,
     * ou signalement de l'erreur de publication à l'afficheur
     */
    @Override
    protected void surReceptionBroadcastPublicationInteraction(
            String nomInteraction,
            long requestCode,
            boolean okConfirmEcritureInterDistante,
            String objectIdInteractionPostee) {

        // Dispatches on the interaction recorded when posting, not on nomInteraction, so the field
        // must still hold the interaction that was posted.
        switch (interactionEnAttenteDePublication) {

            // CLIC SUR UTILISATION KLAXON
            case ClicPreselection:

                // On success the posted interaction is marked as played before the display is
                // told, so it is already settled when the display moves on.
                if(okConfirmEcritureInterDistante) {

                    // marque la CI postée comme jouée
                    majAEteJoueeCloudInteraction(objectIdInteractionPostee);

                    // indique à l'afficheur que la présélection a été postée
                    afficheurChoixKlaxon.interactionPreselectionActionKlaxonPostee();

                } else {

                    // doit poster à nouveau l'interaction
                    afficheurChoixKlaxon.surErreurDePublication();

                }

                break;



            // A confirmed validation is prepared for the engine's save rather than marked as
            // played as in the preselection branch.
            case ClicPourValidationChoixKlaxon:

                // On failure both branches leave it to the display's surErreurDePublication to
                // repost.
                if(okConfirmEcritureInterDistante) {

                    // MAJ de la CI sauvegardée
                    preparerCloudInteractionPourSauvegarde(
                            afficheurChoixKlaxon.getMoteurGraphique(),
                            objectIdInteractionPostee
                    );

                    // indique à l'afficheur que la validation a été postée
                    afficheurChoixKlaxon.interactionClicPourValidationKlaxonPostee();

                } else {

                    // doit poster à nouveau l'interaction
                    afficheurChoixKlaxon.surErreurDePublication();

                }

                break;

        }

        // Cleared in every case, success or failure, so a later post starts with no choice
        // recorded.
        choixActionEnPublication = null;


    }

    /**
     * No extra work is done once an incoherence has been resolved.
     */
    @Override
    protected void surResolutionIncoherence(GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherenceResolue) {

    }


    /**
     * Returns true when the display can start directly: no incoherence, or a type 2 preselection
     * that was replayed locally. A type 1 case or a type 2 validation returns false.
     */
    @Override
    protected boolean verifierEtCorrigerCIEnIncoherence(
            MoteurGraphique plateauDeJeu
    ) {

        // Stays false unless one of the ready paths below sets it.
        boolean interacteurPret = false;


        // Logged before checking so each startup check leaves a trace, even when nothing is wrong.
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ",
                "AfficheurChoixKlaxon : init, verif des incohérences");

        // rech des incohérences
        GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence incoherence =
                verifierCoherenceInteractions();

        // si incoherence
        if (incoherence != GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Aucune) {

            //// recup CI en cause

            CloudInteraction cISuspecte = recupererCIEnIncoherence();

            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ",
                    "CI en incohérence : " + cISuspecte.getNomInteraction());


            // pré checks

            // recup de l'interaction et pré check du type
            // on verifie que l'interaction correspond bien à l'AfficheurChoixKlaxon
            ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante interactionChoixKlaxon =
                    ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante.estUneInteractionChoixKlaxon(
                            cISuspecte.getNomInteraction(),
                            afficheurChoixKlaxon.getVersionMoteurDeJeu()
                    );
            // An incoherent interaction whose name does not match any horn interaction for this
            // engine version cannot be handled here, so it fails hard with its name and object id.
            if (interactionChoixKlaxon == null) {
                throw new RuntimeException("AfficheurChoixKlaxon : verifierEtCorrigerCIEnIncoherence CI incoherente recupérée ne " +
                        "concerne le pas : " + cISuspecte.getNomInteraction() + " / " + cISuspecte.getObjectId());
            }
            // type OK


            //// traite l'incohérence

            if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type1) {


                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ",
                        "incohérence type 1, lct procédure résolution...");


                // Restores the pending interaction so the broadcast that follows the relaunched
                // publication reaches the right branch of the handler.
                interactionEnAttenteDePublication = interactionChoixKlaxon;


                try {

                    // The stored data holds the braced object written by the post methods, so it
                    // parses directly into a JSONObject.
                    JSONObject rootJsonObject = new JSONObject(cISuspecte.getJsonDonneesAssociees().getJson());

                    ChoixKlaxonInfosDecodeesJson infosChoixKlaxon = null;

                    // Decodage des infos Json / HORS PARTIE CHOIX ACTION
                    if(cISuspecte.getNomInteraction().equals(
                            ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante.ClicPreselection.
                                    getJsonDataKey(afficheurChoixKlaxon.getVersionMoteurDeJeu()))) {

                        //// effectue le decodage de l'objet Json
                        infosChoixKlaxon = decoderJsonClicPreselection(rootJsonObject);
                        // Restores the choice being published exactly as if the player had just
                        // clicked.
                        choixActionEnPublication = infosChoixKlaxon.getChoixUtilisationKlaxon();

                    } else if(cISuspecte.getNomInteraction().equals(
                            ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante.ClicPourValidationChoixKlaxon.
                                    getJsonDataKey(afficheurChoixKlaxon.getVersionMoteurDeJeu()))) {

                        //// effectue le decodage de l'objet Json
                        infosChoixKlaxon = decoderJsonClicPourValidationKlaxon(rootJsonObject);
                        choixActionEnPublication = infosChoixKlaxon.getChoixUtilisationKlaxon();

                    }


                    //// mémoriser choixAction et indice

                    switch (infosChoixKlaxon.getChoixUtilisationKlaxon()) {

                        // The choice maps to the display's online button index: Utiliser gives 1
                        // and NePasUtiliser gives 2, the same mapping in every recovery branch.
                        case Utiliser:

                            afficheurChoixKlaxon.partieEnLigne_indexBoutonAppuye = 1;
                            break;

                        case NePasUtiliser:

                            afficheurChoixKlaxon.partieEnLigne_indexBoutonAppuye = 2;
                            break;
                    }




                    // Only called after the pending interaction, choice and button index are
                    // restored, so the relaunched publication finds consistent state.
                    lancerResolutionIncoherenceType1();


                } catch (JSONException e) {
                    // A parse failure during recovery is turned into an unchecked exception, so
                    // startup stops instead of going on with partial state.
                    throw new RuntimeException("AfficheurChoixAction : erreur rejeu CI locale incoherente type 1 : " + e.getMessage());
                }


            } else if(incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type2) {


                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ",
                        "incohérence type 2, on joue l'interaction");


                try {

                    // Type 2 replays the stored interaction locally without publishing it again.
                    JSONObject rootJsonObject = new JSONObject(cISuspecte.getJsonDonneesAssociees().getJson());

                    // Decodage des infos Json / HORS PARTIE CHOIX ACTION
                    if(cISuspecte.getNomInteraction().equals(
                            ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante.ClicPreselection.
                                    getJsonDataKey(afficheurChoixKlaxon.getVersionMoteurDeJeu()))) {

                        //// effectue le decodage de l'objet Json
                        ChoixKlaxonInfosDecodeesJson infosChoixKlaxon = decoderJsonClicPreselection(rootJsonObject);



                        //// la CI en cause est traitée

                        // mémoriser choixAction et indice
                        switch (infosChoixKlaxon.getChoixUtilisationKlaxon()) {

                            case Utiliser:

                                // The button index is set before the replay call so the display
                                // can use it when it reacts.
                                afficheurChoixKlaxon.partieEnLigne_indexBoutonAppuye = 1;
                                break;

                            case NePasUtiliser:

                                afficheurChoixKlaxon.partieEnLigne_indexBoutonAppuye = 2;
                                break;
                        }


                        // on effectue le rejeu
                        afficheurChoixKlaxon.interactionPreselectionActionKlaxonPostee();
                        // Only the replayed preselection makes the method return true; the
                        // validation branch leaves the flag false.
                        interacteurPret = true;


                        // marque la CI en cause comme déjà attribué
                        cISuspecte.setaEteJouee();
                        // The interaction is marked as played and stored through the
                        // CloudInteraction box, so it should not be replayed again on a later
                        // check.
                        CloudInteraction.getBox().put(cISuspecte);


                    } else if(cISuspecte.getNomInteraction().equals(
                            ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante.ClicPourValidationChoixKlaxon.
                                    getJsonDataKey(afficheurChoixKlaxon.getVersionMoteurDeJeu()))) {

                        try {


                            //// traite l'incohérence

                            // marque la CI cohérente comme déjà attribué
                            cISuspecte.setaEteJouee();
                            // Unlike the preselection branch, the validation interaction is marked
                            // as played and handed to the engine's save before decoding and before
                            // the display replays it.
                            plateauDeJeu.mettreCloudInteractionEnSauvegarde(cISuspecte);


                            //// dérulé de l'interaction

                            //// effectue le decodage de l'objet Json
                            ChoixKlaxonInfosDecodeesJson infosChoixKlaxon = decoderJsonClicPreselection(rootJsonObject);


                            // mémoriser choixAction et indice
                            switch (infosChoixKlaxon.getChoixUtilisationKlaxon()) {

                                case Utiliser:

                                    afficheurChoixKlaxon.partieEnLigne_indexBoutonAppuye = 1;
                                    break;

                                case NePasUtiliser:

                                    afficheurChoixKlaxon.partieEnLigne_indexBoutonAppuye = 2;
                                    break;
                            }


                            // on effectue le rejeu
                            afficheurChoixKlaxon.interactionClicPourValidationKlaxonPostee();

                        } catch (JSONException e) {
                            // Reports decoding errors from the validation replay with the same
                            // type 2 message as the outer handler.
                            throw new RuntimeException("AfficheurChoixKlaxon : erreur rejeu CI locale incoherente type 2 : " + e.getMessage());
                        }

                    }

                } catch (JSONException e) {
                    throw new RuntimeException("AfficheurChoixKlaxon : erreur rejeu CI locale incoherente type 2 : " + e.getMessage());
                }


            }


        } else {

            // No incoherence, so nothing to replay and the display can proceed at once.
            interacteurPret = true;
        }

        // The caller reads this flag to decide whether the display is ready now or must wait for a
        // relaunched publication or a replay to finish.
        return interacteurPret;

    }
}
