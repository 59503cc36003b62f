package com.alvabex.fantasyracing.moteurgraphique.lanceurdes;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.lanceurdes.LanceurDesDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.lanceurdes.LanceurDesInfosDecodeesJson;
import com.alvabex.fantasyracing.cloudcode.gestionincoherences.GestionnaireIncoherenceCloudInteractionLocale;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.JsonString;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.LanceurDesCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.des.DecodeurMapResultatsUtil;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.utils.InteractionCloudManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class posts the four dice launcher cloud interactions and applies each one locally only
 * once its publication is confirmed. It also rebuilds launcher state from stored interactions when
 * an incoherence is detected.
 */
class LanceurDesCloudManager extends InteractionCloudManager {

    private static final String LOG_TAG = LanceurDesCloudManager.class.getSimpleName();

    private LanceurDes            lanceurDes;

    // Les variables ci-dessous sont utilisées pour la récupération des cloudinteractions de lancer de dès.
    // On a besoin de ces variables car on va jouer les cloud interactions différemment selon leur type
    private LanceurDesCloudInformation.LanceurDesInteractionsDistante interactionEnAttenteDePublication;
    /**
     * This holds the clicked die's context between posting a clic on a result and playing it.
     */
    private SpritesDes           spritesDesClique;
    private SPoint               pointClique;
    private int                  nbModifUtilisesOrigine;


    /**
     * Both writers of the roll post read this map. It is emptied when the roll's publication
     * broadcast arrives, whatever the outcome.
     */
    Map<TypeDes, ArrayList<Integer>> mapResultsIntermediairesPourPartieEnLigne = new HashMap<>();

    /**
     * On appelle la class mère de cette classe, InteractionCloudManager.java
     * @param lanceurDes
     */
    LanceurDesCloudManager(LanceurDes lanceurDes) {
        super(lanceurDes.getMoteurGraphique());
        this.lanceurDes = lanceurDes;
    }


    //________________________MISE EN FORME INTERACTION ENVOYEE AU SERVEUR__________________________

    /**
     * cloudinteraction
     * On va envoyer une cloudInteraction ClicPourLancerLesDes au serveur
     * Il faut définir l'objet jSON qui va être associé à cette cloudInteraction
     * 1. toutes les infos de l'état du lancer pour le 1er lancer des dés
     * 2. le résultat de tous les dés
     */
    void posterInteractionClicDuLancer() {
        // on génère tous les résultats de tous les dés maintenant
        lanceurDes.genererResultatsDesDes();

        // génération du jSon pour la requête au serveur
        String donneesAssocieesResultatDuLancer = ecrireJsonClicPourLancerLesDes();
        // Both fragments walk mapResultsIntermediairesPourPartieEnLigne, which must not change
        // between the two calls.
        String donneesAssocieesEtatDuLancer     = ecrireJsonPremierEtatDuLancer();

        JsonString jsonDonneesAssociees = new JsonString();
        // Each fragment is a "key":{...} pair, so wrapping both in braces gives one object with
        // two keys: {"<clic key>":{...}, "<state key>":{...}}.
        jsonDonneesAssociees.setJson("{" + donneesAssocieesResultatDuLancer + ", " + donneesAssocieesEtatDuLancer + "}");

        // on peut définir l'interaction en cours d'envoi. Utile car il y a 4 interactions spécifiques pour le LanceurDes
        interactionEnAttenteDePublication = LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicPourLancerLesDes;
        // This is set together with interactionEnAttenteDePublication before posting; the
        // publication broadcast is handled according to this pending pair.
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu());

        // on instancie la cloudinteraction : plusieurs ID sont nécessaires pour correctement envoyer la cloudinteraction à l'écouteur correcte
        CloudInteraction clicLancerDes = new CloudInteraction(
                lanceurDes.getMoteurGraphique().getIdPartieCouranteEnLigne(),
                lanceurDes.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(),
                interactionEnAttenteDePublication.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()),
                jsonDonneesAssociees);

        // Nothing is applied locally here; the effect is played in
        // surReceptionBroadcastPublicationInteraction once publication is confirmed.
        posterCloudInteraction(clicLancerDes);
    }

    /**
     * nomInteraction :  ClicActivationModificateurs
     * Ecriture du json, envoi de la cloudinteraction
     */
    void posterInteractionActiverModificateurs() {
        // Modifiers are written as active whatever the launcher's current flag, since this frame
        // records their activation.
        String donneesAssocieesEtatDuLancer = ecrireJsonEtatDuLancer(LanceurDesCloudInformation.getJsonKeyEtatDuLancer(lanceurDes.getVersionMoteurDeJeu()), true, null, null, null,1);

        JsonString jsonDonneesAssociees = new JsonString();
        jsonDonneesAssociees.setJson("{" + donneesAssocieesEtatDuLancer + "}");

        // interaction à envoyer au serveur :
        interactionEnAttenteDePublication = LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicActivationModificateurs;
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu());

        // on instancie la cloudinteraction : plusieurs ID sont nécessaires pour correctement envoyer la cloudinteraction à l'écouteur correcte
        CloudInteraction clicLancerDes = new CloudInteraction(
                lanceurDes.getMoteurGraphique().getIdPartieCouranteEnLigne(),
                lanceurDes.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(),
                interactionEnAttenteDePublication.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()),
                jsonDonneesAssociees);

        posterCloudInteraction(clicLancerDes);
    }

    /**
     * on poste le clic sur le résultat d'un dé ; le clic est joué lorsqu'on reçoit la confirmation de la publication
     */
    void posterInteractionClicSurResultatDUnDe(SpritesDes spritesDesClique, SPoint pointClique, int indexDe, int nbModifUtilisesOrigine, TypeDes typeDesClique, int typeSpriteClique, int resultatNaturelDe, int resultatDeLorsDuClic, boolean deEtaitModifie, List<Integer> resultatsTechniques) {
        // These are kept in fields because the click is only played when the publication broadcast
        // arrives. They are read in surReceptionBroadcastPublicationInteraction and refilled from
        // stored JSON during recovery.
        this.spritesDesClique = spritesDesClique;
        this.pointClique = pointClique;
        this.nbModifUtilisesOrigine = nbModifUtilisesOrigine;

        // écriture du JSON
        String donneesAssocieesInteraction  = ecrireJsonClicSurResultatDUnDe(typeDesClique, indexDe, typeSpriteClique, resultatDeLorsDuClic, resultatsTechniques, deEtaitModifie, pointClique);
        // The state frame is written before the click is applied locally, so the clicked die's own
        // modified flag is flipped inside it (see ecrireJsonEtatDuLancer).
        String donneesAssocieesEtatDuLancer = ecrireJsonEtatDuLancer(LanceurDesCloudInformation.getJsonKeyEtatDuLancer(lanceurDes.getVersionMoteurDeJeu()), true, typeDesClique, resultatDeLorsDuClic, indexDe, 3);

        JsonString jsonDonneesAssociees = new JsonString();
        jsonDonneesAssociees.setJson("{" + donneesAssocieesInteraction + ", " + donneesAssocieesEtatDuLancer + "}");

        // interaction à envoyer au serveur :
        interactionEnAttenteDePublication = LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicSurResultatDUnDe;
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu());

        // on instancie la cloudinteraction : plusieurs ID sont nécessaires pour correctement envoyer la cloudinteraction à l'écouteur correcte
        CloudInteraction clicLancerDes = new CloudInteraction(
                lanceurDes.getMoteurGraphique().getIdPartieCouranteEnLigne(),
                lanceurDes.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(),
                interactionEnAttenteDePublication.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()),
                jsonDonneesAssociees);

        posterCloudInteraction(clicLancerDes);
    }

    /**
     * Validation du lancer par le joueur
     */
    void posterInteractionManuelleValidationDuLancer() {
        posterInteractionValidationDuLancer(false);
    }

    void posterInteractionAutomatiqueValidationDuLancer() {
        posterInteractionValidationDuLancer(true);
    }

    private void posterInteractionValidationDuLancer(boolean interactionEstAutomatique) {
        // Unlike the activation and click frames, the launcher's current modifier flag is written
        // as it stands.
        String  donneesAssocieesEtatDuLancer = ecrireJsonEtatDuLancer(LanceurDesCloudInformation.getJsonKeyEtatDuLancer(lanceurDes.getVersionMoteurDeJeu()), lanceurDes.modificateursActives, null, null, null,2);

        JsonString jsonDonneesAssociees = new JsonString();
        jsonDonneesAssociees.setJson("{" + donneesAssocieesEtatDuLancer + "}");

        interactionEnAttenteDePublication = LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicPourTerminerLeLancer;
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu());

        CloudInteraction clicValiderLancer = new CloudInteraction(
                lanceurDes.getMoteurGraphique().getIdPartieCouranteEnLigne(),
                lanceurDes.objectIdJoueur,
                LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicPourTerminerLeLancer.getTypeCloudInteraction(),
                interactionEnAttenteDePublication.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()),
                jsonDonneesAssociees
        );

        // This marks whether the validation came from the player or was triggered automatically.
        clicValiderLancer.setEstUneInteractionAutomatique(interactionEstAutomatique);

        posterCloudInteraction(clicValiderLancer);
    }


    //____________________________________MISE EN FORME JSON_____________________________________
    // les données du jSon pour l'interaction ClicPourLancerLesDes sont les suivantes
    //	1. le type de chaque dé
    //	2. les résultats de tous les dés, délimités par une virgule
    private String ecrireJsonClicPourLancerLesDes() {
        // on va mettre à jour un string builder
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("\"");
        jsonBuilder.append(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicPourLancerLesDes.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":{");

        // Here each "deN" entry is one dice type with all its results joined by commas, so N
        // counts types; the state frames count individual dice instead. The map needs at least one
        // type, since the comma after the last entry is cut before closing.
        Iterator<TypeDes> iteratorTypesDeDe = mapResultsIntermediairesPourPartieEnLigne.keySet().iterator();
        TypeDes typeDes;

        int indexDe = 0;

        // on parcourt les des par type
        while (iteratorTypesDeDe.hasNext()) {
            typeDes = iteratorTypesDeDe.next();
            ArrayList<Integer> listeResultats = mapResultsIntermediairesPourPartieEnLigne.get(typeDes);

            // on va ajouter la clef du De courant
            jsonBuilder.append("\""); jsonBuilder.append("de"); jsonBuilder.append(indexDe); jsonBuilder.append("\":{");

            // All keys depend on the game engine version, so the decoders must be given the same
            // version to find them.
            jsonBuilder.append("\""); jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyTypeDe(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
            jsonBuilder.append(typeDes.getNom()); jsonBuilder.append("\",\"");
            jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyResDes(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");

            // ajout du résultat de chaque dé à la chaine de résultat
            for (int res : listeResultats) {
                // Example: results 3 and 5 give "3,5" once the trailing comma is cut after the
                // loop. Each type therefore needs at least one result.
                jsonBuilder.append(res); jsonBuilder.append(",");
            }

            // on finit la clé du de courant
            jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);
            jsonBuilder.append("\"},");

            indexDe++;
        }

        // on finit le jSon et on l'ajoute aux données associées à la cloud interaction
        jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);
        jsonBuilder.append("}");

        return jsonBuilder.toString();
    }


    /**
     * les données du jSon pour l'interaction ClicSurResultatDUnDe
     */
    private String ecrireJsonClicSurResultatDUnDe(TypeDes typeDesClique, int indexDe, int typeSpriteClique, int resultatDes, List<Integer> resultatsTechniques, boolean deEtaitModifie, SPoint pointClique) {
        // on va mettre à jour un string builder
        StringBuilder jsonBuilder = new StringBuilder();

        jsonBuilder.append("\"");
        jsonBuilder.append(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicSurResultatDUnDe.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":{");

        jsonBuilder.append("\""); jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyTypeDe(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
        jsonBuilder.append(typeDesClique.getNom()); jsonBuilder.append("\",\"");

        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyIndexDe(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
        jsonBuilder.append(indexDe); jsonBuilder.append("\",\"");

        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyPtClique(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
        // The point is written as "x,y", and recalculerAttributsAvantPostInteraction splits on the
        // comma to rebuild it.
        jsonBuilder.append(pointClique.getX() + "," + pointClique.getY()); jsonBuilder.append("\",\"");

        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeySpriteDeClique(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
        jsonBuilder.append(typeSpriteClique); jsonBuilder.append("\",\"");

        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyResDes(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
        jsonBuilder.append(resultatDes); jsonBuilder.append("\",\"");

        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyResTechDes(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
        // on trouve les résultats techniques
        for (int resultatTechnique : resultatsTechniques) {
            jsonBuilder.append(resultatTechnique);
            jsonBuilder.append(",");
        }
        // This drops the trailing comma, so at least one technical result is required.
        jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);

        jsonBuilder.append("\",\"");
        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyDeEtaitModifie(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
        // Booleans go out as the strings "true" or "false" and are read back with Boolean.valueOf,
        // which gives false for anything other than "true" in any letter case.
        jsonBuilder.append(deEtaitModifie); jsonBuilder.append("\"}");

        return jsonBuilder.toString();
    }

    //_________________________________DECODAGE JSON APRES RECEPTION INTERACTION_________________________________

    /**
     * Lire le jSon associé à l'interaction clicPourLancerLesDes
     *
     * @param obj
     * @throws JSONException
     */
    void decoderJsonClicPourLancerLesDes(JSONObject obj) throws JSONException {
        // on charge l'identifiant de lancer
        final IdentifiantLancerDes identifiantLancerDes = lanceurDes.recupererIdentifiantLancerDes();

        StringBuilder firebaseLog = new StringBuilder("CI ClicPourLancerLesDes, dec : ");

        // on va récupérer les infos décodées du json des résultats des dés
        // ça va donner une Map<TypeDe, List<ResultatDe>>
        LanceurDesInfosDecodeesJson infosDecodeesJson = LanceurDesDecodeurJson.decoderJsonClicPourLancerLesDes(obj, lanceurDes.getVersionMoteurDeJeu());

        for (TypeDes typeDe : infosDecodeesJson.getResultatsDesDes().keySet()) {
            firebaseLog.append("typeDe ").append(typeDe);
            List<ResultatDe> listeResultatsDes = infosDecodeesJson.getResultatsDesDes().get(typeDe);
            for (ResultatDe resultatDe : listeResultatsDes) {
                firebaseLog.append("res ").append(resultatDe.getResultat()).append("(mod ? ").append(resultatDe.isResultatEstModifie()).append(") ");

                // on ajoute le résultat du dé à l'identifiant du lancé
                identifiantLancerDes.ajouterResultatDes(typeDe, resultatDe.getResultat(), resultatDe.getResultatsTechniques());
            }
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog.toString());

        // on sauve dans la box
        IdentifiantLancerDes.getBox().put(identifiantLancerDes);
    }

    /**
     * On va décoder le json associé à l'EtatduLancer
     *
     * @param obj
     * @throws JSONException
     */
    void decoderJsonEtatDuLancer(JSONObject obj) throws JSONException {

        // on charge l'identifiant de lancer
        final IdentifiantLancerDes identifiantLancerDes = lanceurDes.recupererIdentifiantLancerDes();

        StringBuilder firebaseLog = new StringBuilder("CI EtatDuLancer, dec : ");

        // on va récupérer les infos décodées du json relatif à l'état du lancer
        LanceurDesInfosDecodeesJson infosDecodeesJson = LanceurDesDecodeurJson.decoderJsonEtatDuLancer(obj, lanceurDes.getVersionMoteurDeJeu());


        // 		1. Un Boolean indiquant si on a au moins un modificateur actif ou pas
        lanceurDes.modificateursActives = infosDecodeesJson.isModificateursActives();
        firebaseLog.append("mod act ? ").append(lanceurDes.modificateursActives);

        lanceurDes.phasePresentationDuResultat = infosDecodeesJson.isPhasePresentationDuResultat();
        firebaseLog.append(", phase pres ? ").append(lanceurDes.phasePresentationDuResultat);

        // 		2. Le nombre de modificateurs disponibles
        lanceurDes.nbModificateursDisponibles = infosDecodeesJson.getNbModificateursDisponibles();
        firebaseLog.append(", nbModifsDispo : ").append(lanceurDes.nbModificateursDisponibles);

        lanceurDes.nbModificateursUtilises = infosDecodeesJson.getNbModificateursUtilises();
        firebaseLog.append(", nbModifsUtil : ").append(lanceurDes.nbModificateursUtilises);

        lanceurDes.modificateurDesLancerCourant = infosDecodeesJson.getModificateurDuLancer();
        firebaseLog.append(", mod des : ").append(lanceurDes.modificateurDesLancerCourant);


        // 		3. La liste des dés, avec quantité par type de dé
        firebaseLog.append(", des du lancer :");
        // putAll merges: types present in the JSON replace the local entries, and other local
        // types stay.
        lanceurDes.desDuLancer.putAll(infosDecodeesJson.getMapDesALancer());

        for (TypeDes typeDes : lanceurDes.desDuLancer.keySet()) {
            firebaseLog.append(" typeDes : ").append(typeDes).append(" nb : ").append(lanceurDes.desDuLancer.get(typeDes));
        }

        // 		4. La liste des résultats
        firebaseLog.append(", liste res :");
        // The same merge rule applies to results.
        lanceurDes.resultatsDesDes.putAll(infosDecodeesJson.getResultatsDesDes());

        for (TypeDes typeDes : lanceurDes.resultatsDesDes.keySet()) {
            firebaseLog.append(" typeDes : ").append(typeDes);

            List<ResultatDe> listeResultatsDes = lanceurDes.resultatsDesDes.get(typeDes);
            for (ResultatDe resultatDe : listeResultatsDes) {
                firebaseLog.append(resultatDe.getResultat()).append(" (mod ? ").append(resultatDe.isResultatEstModifie()).append(") ");
            }
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog.toString());

        // on ajoute les résultats des dés à l'identifiant du lancé
        for (TypeDes typeDe : infosDecodeesJson.getResultatsDesDes().keySet()) {
            // The identifier receives the results but is not put back in the box here, unlike in
            // decoderJsonClicPourLancerLesDes.
            List<ResultatDe> listeResultatsDes = infosDecodeesJson.getResultatsDesDes().get(typeDe);
            for (ResultatDe resultatDe : listeResultatsDes) {
                // on ajoute le résultat du dé à l'identifiant du lancé
                identifiantLancerDes.ajouterResultatDes(typeDe, resultatDe.getResultat(), resultatDe.getResultatsTechniques());
            }
        }
    }


    // on a besoin de savoir pour chaque dé son résultat, son type et si sa valeur à été modifiée ou pas
    private String ecrireJsonEtatDuLancer(String cleAssociee, boolean modificateursActives, TypeDes typeDeModifie, Integer resultatDeLorsDuClic, Integer indexDeModifie, int fromForDebug) {
        // on va mettre à jour un string builder
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("\"");
        jsonBuilder.append(cleAssociee);
        jsonBuilder.append("\":{");

        List<ResultatDe> listeResultats;

        Iterator<TypeDes> iteratorTypesDeDe = lanceurDes.resultatsDesDes.keySet().iterator();
        TypeDes typeDes;
        int indexDe = 0;
        // This counts only dice of the clicked type, so indexDeModifie is the die's position
        // within its type, not the global "deN" index. Example: with types yielded as A (2 dice)
        // then B (2 dice), a click on B index 1 flips the die written as "de3".
        int indexDeAModifier = 0;

        // un seul dé, celui qui correspond au clic, voit son état de modification inversé
        boolean resultatModifiePrisEnCompte = false;

        // on parcourt les des par type
        while (iteratorTypesDeDe.hasNext()) {
            typeDes = iteratorTypesDeDe.next();
            listeResultats = lanceurDes.resultatsDesDes.get(typeDes);

            // pour chaque résultat, on ajoute toutes les données
            for (ResultatDe resDe : listeResultats) {
                // on va ajouter la clef du De courant
                jsonBuilder.append("\"");

                jsonBuilder.append("de"); jsonBuilder.append(indexDe); jsonBuilder.append("\":{");

                jsonBuilder.append("\""); jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyTypeDe(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
                jsonBuilder.append(typeDes.getNom()); jsonBuilder.append("\",\"");

                jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyResNaturel(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
                // The natural result is what gets sent. getResultat() is only used to locate the
                // clicked die.
                jsonBuilder.append(resDe.resultatOrigine); jsonBuilder.append("\",\"");

                jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyResTechDes(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
                // on trouve les résultats tech
                for (int resultatTechnique : resDe.getResultatsTechniques()) {
                    jsonBuilder.append(resultatTechnique);
                    jsonBuilder.append(",");
                }
                // on enlève la virgule finale
                jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);


                jsonBuilder.append("\",\"");
                jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyModifUtilise(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");

                boolean resultatEstModifie = resDe.resultatEstModifie;
                // The typeDeModifie null check must stay first. In the calls that pass null for
                // it, indexDeModifie and resultatDeLorsDuClic are null too, and comparing them to
                // ints would unbox null and throw a NullPointerException.
                if (!resultatModifiePrisEnCompte
                        && typeDeModifie != null
                        && typeDeModifie.equals(resDe.getTypeDes())
                        && indexDeModifie == indexDeAModifier
                        && resDe.getResultat() == resultatDeLorsDuClic) {
                    // si le dé qu'on a sous les yeux à les même caractéristiques que le dé qu'on a cliqué, on inverse son état de modification
                    resultatEstModifie = !resultatEstModifie;
                    // Only the first die matching type, per-type index and current value is
                    // flipped, even if later dice match as well.
                    resultatModifiePrisEnCompte = true;
                }


                jsonBuilder.append(resultatEstModifie); jsonBuilder.append("\",\"");

                jsonBuilder.append("dgb"); jsonBuilder.append("\":");
                // The "dgb" object uses single quotes, which org.json's parser accepts and a
                // strict JSON parser does not. The from value only tags which poster built the
                // frame: 1 for activation, 2 for validation, 3 for a clic on a result.
                jsonBuilder.append("{'from':").append(fromForDebug).append(", 'resDe.resEstMod':").append(resDe.resultatEstModifie).append(", 'resEstMod': ").append(resultatEstModifie).append(",'typeDeModifie':'").append(typeDeModifie == null ? "null" : "not null").append("'}");

                // on finit la clé du de courant
                jsonBuilder.append("},");

                indexDe++;

                if (typeDeModifie != null && typeDes.equals(typeDeModifie))
                {
                    // This is incremented after the comparison, so the first die of the clicked
                    // type is index 0.
                    indexDeAModifier++;
                }
            }
        } // fin parcours des dés

        // maintenant on rajoute les valeurs "propres" au jSon associé à l'état du lancer de dés à la fin
        jsonBuilder.append("\"");
        // No comma is stripped after the last die, because these fixed keys always follow it.
        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyModifActive(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        jsonBuilder.append(modificateursActives);
        jsonBuilder.append("\",");

        jsonBuilder.append("\"");
        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyTypeModif(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        // With no modifier, the type key holds -1 and the extra key is left out entirely, so
        // readers must treat the extra key as optional.
        if (lanceurDes.modificateurDesLancerCourant != null) {
            jsonBuilder.append(lanceurDes.modificateurDesLancerCourant.getId());
            jsonBuilder.append("\",\"");
            jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyExtraModif(lanceurDes.getVersionMoteurDeJeu()));
            jsonBuilder.append("\":\"");
            jsonBuilder.append(lanceurDes.modificateurDesLancerCourant.getIdExtra());
        } else {
            jsonBuilder.append(-1);
        }

        // This closes whichever value was written last, the type or the extra.
        jsonBuilder.append("\",");

        jsonBuilder.append("\"");
        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyNbModif(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        jsonBuilder.append(lanceurDes.nbModificateursDisponibles);
        jsonBuilder.append("\",");

        jsonBuilder.append("\"");
        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyPhasePresResultat(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        jsonBuilder.append(lanceurDes.phasePresentationDuResultat);
        jsonBuilder.append("\"}");

        return jsonBuilder.toString();
    }


    /**
     * genere la premiere trame de l'etat du lancer des dés à partir des résultats intermédiaires
     *
     * @return
     */
    private String ecrireJsonPremierEtatDuLancer() {
        // on va mettre à jour un string builder
        StringBuilder jsonBuilder = new StringBuilder();

        jsonBuilder.append("\"");
        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyEtatDuLancer(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":{");

        Iterator<TypeDes> iteratorTypesDeDe = mapResultsIntermediairesPourPartieEnLigne.keySet().iterator();
        TypeDes typeDes;

        int indexDe = 0;

        // on parcourt les des par type
        while (iteratorTypesDeDe.hasNext()) {
            typeDes = iteratorTypesDeDe.next();
            ArrayList<Integer> listeResultats = mapResultsIntermediairesPourPartieEnLigne.get(typeDes);

            // Each decoded die gets its own "deN" entry, so N here counts dice, as in
            // ecrireJsonEtatDuLancer.
            List<ResultatDe> resultatDes = DecodeurMapResultatsUtil.decoderMapResultats(typeDes, listeResultats);

            for (ResultatDe resultatDe : resultatDes) {
                // on va ajouter la clef du De courant
                jsonBuilder.append("\"");
                jsonBuilder.append("de");
                jsonBuilder.append(indexDe);
                jsonBuilder.append("\":{");

                jsonBuilder.append("\""); jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyTypeDe(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
                jsonBuilder.append(typeDes.getNom()); jsonBuilder.append("\",\"");
                jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyResNaturel(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");

                jsonBuilder.append(resultatDe.getResultatOrigine()); jsonBuilder.append("\",\"");
                jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyResTechDes(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");


                // on trouve les résultats tech
                for (int resultatTechnique : resultatDe.getResultatsTechniques()) {
                    jsonBuilder.append(resultatTechnique);
                    jsonBuilder.append(",");

                }

                jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);
                jsonBuilder.append("\",\"");
                jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyModifUtilise(lanceurDes.getVersionMoteurDeJeu())); jsonBuilder.append("\":\"");
                // No die is marked modified in the first frame.
                jsonBuilder.append(false); jsonBuilder.append("\"},");

                indexDe++;
            }
        } // fin parcours des dés

        // on ajoute les valeurs propres à l'état du lancer : modificateurs actifs, type de modificateur,
        // nombre de modificateurs disponibles et phase de présentation du résultat
        jsonBuilder.append("\"");
        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyModifActive(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        jsonBuilder.append(lanceurDes.modificateursActives);
        jsonBuilder.append("\",");

        jsonBuilder.append("\"");
        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyTypeModif(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        if (lanceurDes.modificateurDesLancerCourant != null) {
            jsonBuilder.append(lanceurDes.modificateurDesLancerCourant.getId());
            jsonBuilder.append("\",\"");
            jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyExtraModif(lanceurDes.getVersionMoteurDeJeu()));
            jsonBuilder.append("\":\"");
            jsonBuilder.append(lanceurDes.modificateurDesLancerCourant.getIdExtra());
        } else {
            jsonBuilder.append(-1);
        }

        jsonBuilder.append("\",");

        jsonBuilder.append("\"");
        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyNbModif(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        jsonBuilder.append(lanceurDes.nbModificateursDisponibles);
        jsonBuilder.append("\",");

        jsonBuilder.append("\"");
        jsonBuilder.append(LanceurDesCloudInformation.getJsonKeyPhasePresResultat(lanceurDes.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        // The first frame always opens the result presentation phase, whatever the launcher's
        // current flag.
        jsonBuilder.append(true);
        jsonBuilder.append("\"}");

        return jsonBuilder.toString();
    }

    // Cloud interaction

    @Override
    protected void surResolutionIncoherence(GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherenceResolue) {
        // rien à faire
    }

    @Override
    protected String getNomInteractionEnAttenteDePublication() {
        // The pending interaction is null until a post or a Type1 resolution sets it.
        return interactionEnAttenteDePublication.name();
    }

    @Override
    protected void surReceptionBroadcastPublicationInteraction(String interactionName, long interactionId, boolean publiee, String objectIdInteractionPostee) {
        // This switches on the pending interaction, not on interactionName. The pending
        // interaction must be set before posting, and a second post made before this broadcast
        // arrives replaces it.
        switch (interactionEnAttenteDePublication) {
            case ClicPourLancerLesDes:
                // The map is cleared before publiee is checked, so a failed post also discards the
                // intermediate results.
                mapResultsIntermediairesPourPartieEnLigne.clear();

                if (publiee) {
                    //  Le postage de la Cloudinteraction s'est bien passé, on peut opérer le lancer
                    // calcul du temps écoulé entre l'instant actuel et le déclenchement de l'action de lancer des dés
                    long timestampCourant = Calendar.getInstance().getTimeInMillis();
                    long delaiInteraction = timestampCourant - timestampEnvoiInteraction;

                    majAEteJoueeCloudInteraction(objectIdInteractionPostee);

                    // The rolling animation stays on screen for about one second from the send.
                    // Example: if the broadcast arrives after 300 ms, the timer fires 700 ms
                    // later. From 900 ms on, the roll ends at once and may fall up to 100 ms short
                    // of the second.
                    if (delaiInteraction < 900L)
                    {
                        // en ligne, on doit attendre que l'animation tourne pendant une seconde
                        Timer timer = new Timer();
                        // The task runs on the Timer's own thread, not the caller's.
                        // partieTerminee is read when the task fires, so a game that ended in the
                        // meantime skips the end of the animation.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (!partieTerminee) {
                                    lanceurDes.terminerAnimationLancer(true, true);
                                }
                            }
                        }, 1000 - delaiInteraction);
                    } else {
                        lanceurDes.terminerAnimationLancer(true, true);
                    }
                } else {
                    // A failed roll post ends the animation through its own error path, while the
                    // other three cases show the publication error.
                    lanceurDes.terminerAnimationLancerSurErreurPublicaton();
                }
                break;
            case ClicActivationModificateurs:
                if (publiee) {
                    lanceurDes.activerModificateurs(true);


                    majAEteJoueeCloudInteraction(objectIdInteractionPostee);
                } else {
                    lanceurDes.afficherErreurPublication();
                }
                break;
            case ClicSurResultatDUnDe:
                if (publiee) {
                    lanceurDes.clicSurSpriteDesPourModifierResultat(spritesDesClique, pointClique, nbModifUtilisesOrigine);

                    majAEteJoueeCloudInteraction(objectIdInteractionPostee);
                } else {
                    lanceurDes.afficherErreurPublication();
                }
                break;
            case ClicPourTerminerLeLancer:
                if (publiee) {
                    lanceurDes.demarrerAnimationSlideOut();

                    // Unlike the other cases, the validated interaction goes to save preparation
                    // instead of being marked played here.
                    preparerCloudInteractionPourSauvegarde(lanceurDes.getMoteurGraphique(), objectIdInteractionPostee);
                } else {
                    lanceurDes.afficherErreurPublication();
                }
                break;
        }
    }

    @Override
    protected boolean verifierEtCorrigerCIEnIncoherence(MoteurGraphique plateauDeJeu) {
        // En cas d'incohérence, il y a trois cas possibles :
        // TypeIncoherence.Aucune : pas de problème, on peut continuer
        // TypeIncoherence.Type1 : on lance la procédure de résolution
        // TypeIncoherence.Type2 : on rejoue l'interaction

        boolean interacteurPret = false;

        StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ", "LanceurDes : init, verif des incohérences");

        GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence incoherence;
        incoherence = verifierCoherenceInteractions();

        if (incoherence != GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Aucune) {
            CloudInteraction interactionEnIncoherence = recupererCIEnIncoherence();

            StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ", "CI en incohérence : " + interactionEnIncoherence.getNomInteraction());

            LanceurDesCloudInformation.LanceurDesInteractionsDistante interactionsLanceurDes = LanceurDesCloudInformation.LanceurDesInteractionsDistante.estUneInteractionLanceurDes(interactionEnIncoherence.getNomInteraction(), lanceurDes.getVersionMoteurDeJeu());

            // Interactions that do not belong to the dice launcher are left untouched.
            if (interactionsLanceurDes != null) {
                if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type1) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ", "incohérence type 1, lct procédure résolution...");
                    // The interaction being recovered becomes the pending one, which
                    // surReceptionBroadcastPublicationInteraction switches on.
                    interactionEnAttenteDePublication = interactionsLanceurDes;

                    try {
                        JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());

                        if (interactionEnIncoherence.getNomInteraction().equals(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicPourLancerLesDes.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()))) {
                            // The animation restarts and the launcher state is rebuilt from the
                            // stored state frame before resolution runs.
                            lanceurDes.demarrerAnimationLancer();
                            decoderJsonEtatDuLancer(obj);
                        } else if (interactionEnIncoherence.getNomInteraction().equals(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicActivationModificateurs.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()))) {
                            // rien à recalculer
                        } else if (interactionEnIncoherence.getNomInteraction().equals(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicSurResultatDUnDe.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()))) {
                            // on décode les informations du json détenues par la CloudInteraction
                            JSONObject jsonDonneesAssociees = obj.getJSONObject(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicSurResultatDUnDe.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()));
                            // This restores spritesDesClique, pointClique and
                            // nbModifUtilisesOrigine, which the ClicSurResultatDUnDe case of the
                            // broadcast handler replays.
                            recalculerAttributsAvantPostInteraction(jsonDonneesAssociees);
                        } else if (interactionEnIncoherence.getNomInteraction().equals(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicPourTerminerLeLancer.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()))) {
                            // rien à recalculer
                        }

                        // Resolution is only launched once the stored JSON has been read back.
                        lancerResolutionIncoherenceType1();
                    } catch (JSONException e) {
                        // A stored payload that cannot be parsed surfaces as an unchecked
                        // exception, and no resolution is launched.
                        throw new RuntimeException("LanceurDesCLoudManager::verifierEtCorrigerCIEnIncoherence() - Type1 : erreur décodage json " + e.getMessage());
                    }
                } else if (incoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type2) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ", "incohérence type 2, on joue l'interaction");
                    if (interactionEnIncoherence.getNomInteraction().equals(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicPourLancerLesDes.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()))) {
                        // on joue l'interaction
                        lanceurDes.terminerAnimationLancer(true, interactionEnIncoherence.getOrigineInteraction().equals(CloudInteraction.OrigineCloudInteraction.Locale));
                        // The played flag is set and written back to the box only after the roll
                        // has been played again. The second argument passed to
                        // terminerAnimationLancer is true only for an interaction of Locale
                        // origin.
                        interactionEnIncoherence.setaEteJouee();
                        CloudInteraction.getBox().put(interactionEnIncoherence);

                    } else if (interactionEnIncoherence.getNomInteraction().equals(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicActivationModificateurs.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()))) {
                        // on joue l'interaction
                        lanceurDes.activerModificateurs(interactionEnIncoherence.getOrigineInteraction().equals(CloudInteraction.OrigineCloudInteraction.Locale));
                        interactionEnIncoherence.setaEteJouee();
                        CloudInteraction.getBox().put(interactionEnIncoherence);
                    } else if (interactionEnIncoherence.getNomInteraction().equals(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicSurResultatDUnDe.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()))) {
                        // on décode les informations du json détenues par la CloudInteraction
                        try {
                            JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());
                            JSONObject jsonDonneesAssociees = obj.getJSONObject(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicSurResultatDUnDe.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()));
                            recalculerAttributsAvantPostInteraction(jsonDonneesAssociees);
                        } catch (JSONException jsonException) {
                            throw new RuntimeException("LanceurDesCLoudManager::verifierEtCorrigerCIEnIncoherence() - Type 2 : erreur décodage json " + jsonException.getMessage());
                        }

                        // This uses the sprite, point and count just rebuilt from the stored JSON.
                        lanceurDes.clicSurSpriteDesPourModifierResultat(spritesDesClique, pointClique, nbModifUtilisesOrigine);
                        interactionEnIncoherence.setaEteJouee();
                        CloudInteraction.getBox().put(interactionEnIncoherence);

                    } else if (interactionEnIncoherence.getNomInteraction().equals(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicPourTerminerLeLancer.getJsonDataKey(lanceurDes.getVersionMoteurDeJeu()))) {
                        interactionEnIncoherence.setaEteJouee();
                        // The validation is queued for saving rather than only stored back in the
                        // box.
                        plateauDeJeu.mettreCloudInteractionEnSauvegarde(interactionEnIncoherence);
                        lanceurDes.demarrerAnimationSlideOut();
                    }
                }
            }
        } else {
            // il n'y a pas d'incohérence, l'interacteur est prêt
            interacteurPret = true;
        }

        // This is true only when no incoherence was found. Every recovery path returns false, and
        // so does an incoherence on an interaction that does not belong to the dice launcher.
        return interacteurPret;
    }

    private void recalculerAttributsAvantPostInteraction(JSONObject jsonDonneesAssociees) throws JSONException {
        // on va récupérer manuellement tous les infos clé / value du jSon relatif à l'interaction ClicSurResultatDunDe
        TypeDes typeDes = TypeDes.typeDesDepuisJSON(jsonDonneesAssociees.getString(LanceurDesCloudInformation.getJsonKeyTypeDe(lanceurDes.getVersionMoteurDeJeu())));
        // coordonnées du point cliqué, au format "x,y"
        String[] roisCoorsPts = jsonDonneesAssociees.getString(LanceurDesCloudInformation.getJsonKeyPtClique(lanceurDes.getVersionMoteurDeJeu())).split(",");
        // The point must be in the "x,y" form. A value without a comma throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException;
        // neither is caught by the callers' JSONException handlers.
        pointClique = new SPoint(Integer.parseInt(roisCoorsPts[0]), Integer.parseInt(roisCoorsPts[1]));

        String resultat = jsonDonneesAssociees.getString(LanceurDesCloudInformation.getJsonKeyResDes(lanceurDes.getVersionMoteurDeJeu()));
        // A non-numeric result throws NumberFormatException, which is not a JSONException.
        int intResultat = Integer.valueOf(resultat);

        String jsonDeEtaitModifie = jsonDonneesAssociees.getString(LanceurDesCloudInformation.getJsonKeyDeEtaitModifie(lanceurDes.getVersionMoteurDeJeu()));
        Boolean deEtaitModifie = Boolean.valueOf(jsonDeEtaitModifie);

        StringBuilder firebaseLog = new StringBuilder("Rec CI ClicSurResultatDUnDe : type ");
        firebaseLog.append(typeDes).append(", res ").append(resultat).append(", deEtaitMod ").append(jsonDeEtaitModifie);

        StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ", firebaseLog.toString());

        // on va rechercher le sprite de dé associé à l'objet localement
        for (Pair<SpritesDes, TypeDes> spritesDesTypeDesPair :
                lanceurDes.listeAssocSpritesTypeDe) {
            SpritesDes spritesDes = spritesDesTypeDesPair.first;

            ResultatDe resultatDe = spritesDes.getResultatDe();
            // The first sprite with the same value, modified flag and type is taken. If none
            // matches, spritesDesClique keeps its previous value.
            if (resultatDe.getResultat() == intResultat && resultatDe.isResultatEstModifie() == deEtaitModifie && resultatDe.getTypeDes() == typeDes) {
                // on a le sprite de dés correspondant au clic, on arrête la boucle
                spritesDesClique = spritesDes;
                break;
            }
        }

        // on récupère le nombre de modificateurs utilisés
        nbModifUtilisesOrigine = lanceurDes.nbModificateursUtilises;
    }
}
