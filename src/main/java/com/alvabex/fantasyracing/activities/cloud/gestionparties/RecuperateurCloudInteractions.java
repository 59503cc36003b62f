/*
 * Downloads a game's cloud interactions from the server in packets and stores the ones not yet
 * present in the local ObjectBox store. construireNomEtArgumentCF builds the first request from
 * the newest local server timestamp. recupererToutesLesCIPourPartie then either runs the packet
 * loop synchronously, recursing once per packet, or starts it in the background, where
 * callbackRecupTtesLesCI issues the call for each further packet. Both paths hand each response to
 * traiterResultatCF, which inserts entries, advances index, cumulNbCIsRecuperees and params for
 * the next packet, and computes progress. The loop ends when the server reports nothing left, on
 * an error, or after interrompre.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.gestionincoherences.GestionnaireIncoherenceCloudInteractionLocale;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.cloudcode.localdata.JsonString;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import io.objectbox.exception.NonUniqueResultException;
import io.objectbox.query.QueryBuilder;

import java.util.HashMap;

/**
 * Gère l'appel à la Cloud Function recupererToutesLesCloudInteractionsDepuis
 */
public class RecuperateurCloudInteractions {

    private final static String LOG_TAG = RecuperateurCloudInteractions.class.getSimpleName();

    /**
     * Set only by the asynchronous constructor and null in synchronous mode, where
     * traiterResultatCF therefore reports no progress.
     */
    CallbackCloudFunction callbackCloudFunction;
    private String cloudFunctionName;
    private HashMap<String, Object> params;

    /**
     * Sent as "versionCode" with every request, the first and each later packet.
     */
    long versionCode;
    String idPartieEnInteraction;
    Context context;
    /**
     * Fixed by the constructor chosen; decides whether recupererToutesLesCIPourPartie calls the
     * server in the background or blocks the calling thread.
     */
    private final boolean usageAsynchrone;
    /**
     * Set by interrompre and checked before each further packet in both modes; the synchronous
     * constructor leaves it at its default false.
     */
    private boolean chargementAsynchroneInterrompu;
    /**
     * Packet number sent as "index": 0 for the first request, then incremented by
     * traiterResultatCF after each packet that has a successor. The server totals are read only
     * while it is still 0.
     */
    int index;
    /**
     * Entries read in earlier packets, including ones already stored locally, used as the
     * numerator of the progress percentage.
     */
    int cumulNbCIsRecuperees;
    /**
     * Read from the first response only and sent back with every later request as
     * "nbInteractions"; it is also the divisor of the progress percentage.
     */
    int nbTotalCIARecuperer;
    /**
     * Read from the first response only and sent back with every later request as "taillePaquet".
     */
    int taillePaquetCI;

    /**
     * constructeur pour usage asynchrone
     */
    public RecuperateurCloudInteractions(Activity activity, CallbackCloudFunction callbackCloudFunction,
                                         String idPartieEnInteraction, long versionCode) {
        // The activity serves as context for the error toast and for the incoherence manager built
        // in traiterResultatCF.
        this.context = activity;
        this.idPartieEnInteraction = idPartieEnInteraction;
        this.versionCode = versionCode;
        this.callbackCloudFunction = callbackCloudFunction;
        this.usageAsynchrone = true;
        this.chargementAsynchroneInterrompu = false;
        this.index = 0;
        this.cumulNbCIsRecuperees = 0;
    }

    /**
     * constructeur pour usage synchrone
     */
    public RecuperateurCloudInteractions(Context context,
                                         String idPartieEnInteraction, long versionCode) {
        this.context = context;
        this.idPartieEnInteraction = idPartieEnInteraction;
        this.versionCode = versionCode;
        this.callbackCloudFunction = null;
        this.usageAsynchrone = false;
        this.index = 0;
        this.cumulNbCIsRecuperees = 0;
    }

    /**
     * Builds the first request. It starts from the highest timestampServeur among the game's local
     * interactions so the server returns only newer ones, and sends the current packet number.
     */
    private void construireNomEtArgumentCF() {
        // CI locale de la partie ayant le plus grand timestamp serveur
        CloudInteraction ci = CloudInteraction.getBox().query()
                .equal(CloudInteraction_.stickyPartieOnlineId, idPartieEnInteraction,
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(CloudInteraction_.timestampServeur, QueryBuilder.DESCENDING)
                .build().findFirst();
        // With no local interaction for this game the start timestamp stays 0.
        long timestampServeurDerniereCIRecuperee = 0;
        if(ci != null) {
            timestampServeurDerniereCIRecuperee = ci.getTimestampServeur();
        }

        params = new HashMap<>();
        params.put("idPartie", idPartieEnInteraction);
        params.put("timestampDepart", timestampServeurDerniereCIRecuperee);
        params.put("index", index);
        params.put("versionCode", versionCode);
        cloudFunctionName = "recupererToutesLesCloudInteractionsDepuis";
    }

    //region synchrone

    /**
     * récupère les cloud interactions de la partie (en synchrone ou asynchrone selon le constructeur utilisé)
     *
     * @return en synchrone, le nombre de cloud interactions récupérées ou -1 en cas d'erreur ; 0 en asynchrone
     */
    public int recupererToutesLesCIPourPartie() {
        // The public entry point always counts as a first call, so the request parameters are
        // rebuilt from the local store.
        return recupererToutesLesCIPourPartie(true);
    }

    /**
     * premierAppel false is used only by the synchronous recursion, which must keep the params
     * prepared by traiterResultatCF for the next packet instead of rebuilding them from the store.
     */
    private int recupererToutesLesCIPourPartie(boolean premierAppel) {
        int nbCIsRecuperees = 0;
        if (premierAppel) {
            construireNomEtArgumentCF();
        }

        if (usageAsynchrone) {
            StickyApp.logLocalEtFirebase(LOG_TAG, "ChgtPartie - SynchroPEL - ", "Appel CF "
                    + "recupererToutesLesCloudInteractionsDepuis ASYNCHRONE"
                    + " avec params : idP " + idPartieEnInteraction
                    + ", time " + params.get("timestampDepart") +
                    ", index " + index
                    + ", VC : " + versionCode);
            // Returns at once and this method then returns 0; results arrive in
            // callbackRecupTtesLesCI, which chains the following packets.
            ParseCloud.callFunctionInBackground(cloudFunctionName, params, callbackRecupTtesLesCI);
        } else { //SYNCHRONE
            try {
                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "Appel CF "
                        + "recupererToutesLesCloudInteractionsDepuis SYNCHRONE"
                        + " avec params : idP " + idPartieEnInteraction
                        + ", time " + params.get("timestampDepart") +
                        ", index " + index
                        + ", VC : " + versionCode);
                // Blocks until the server answers; the result map must hold the "error" and
                // "result" keys that traiterResultatCF reads.
                HashMap cloudFunctionResults =
                        (HashMap) ParseCloud.callFunction(cloudFunctionName, params);
                ResultatCloudFunction resultParseUtilsCF = traiterResultatCF(cloudFunctionResults);
                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "      - resultat : " +
                        "" + resultParseUtilsCF.typeResultatCloudFunction);
                switch (resultParseUtilsCF.typeResultatCloudFunction) {
                    case ToutesLesCIsRecuperees:
                        nbCIsRecuperees += resultParseUtilsCF.nbCIRecup;
                        break;
                    case DAutreCIsARecuperer:
                        // Interruption stops the recursion: this packet's entries are already
                        // stored but are not added to the returned count.
                        if (!chargementAsynchroneInterrompu) {
                            nbCIsRecuperees += resultParseUtilsCF.nbCIRecup;
                            int nbCIsSuivantes = recupererToutesLesCIPourPartie(false);
                            // Example: packets inserting 10, 10 and 4 entries give 24 at the top
                            // level; if the deepest call returns -1, every level above returns -1,
                            // although the 20 earlier entries stay stored.
                            nbCIsRecuperees = nbCIsSuivantes == -1 ? -1 : nbCIsRecuperees + nbCIsSuivantes;
                        }
                        break;
                    // Covers both a server error code and a success code that came without a
                    // "result" map.
                    case Erreur:
                        nbCIsRecuperees = -1;
                        break;
                    case ParseException:
                    default:
                        break;
                }
            } catch (ParseException pe) {
                // A Parse failure yields -1 for this level. Levels above return -1 in turn.
                nbCIsRecuperees = -1;
            }
        }

        return nbCIsRecuperees;
    }
    //endregion

    public void interrompre() {
        // Takes effect only at the next check of the flag, meaning the next asynchronous response
        // or the next recursion step; a request already sent still runs to its end.
        chargementAsynchroneInterrompu = true;
    }

    /**
     * Turns one server response into a ResultatCloudFunction. As side effects it stores new
     * interactions, records the active player for the game, and prepares counters and params for
     * the next packet.
     */
    private ResultatCloudFunction traiterResultatCF(HashMap cloudFunctionResults) {
        ResultatCloudFunction resultat = new ResultatCloudFunction();

        StickyApp.log(LOG_TAG, "ChgtPartie - ", "  - pas d'exception", false);
        // The casts expect the server to send the error code as an integer and the payload as a
        // map.
        int errorCode = (int) cloudFunctionResults.get("error");
        HashMap resultats = (HashMap) cloudFunctionResults.get("result");
        if (errorCode == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
            if (resultats != null) {
                // Every successful response updates the active player recorded for the game, even
                // one carrying no interaction.
                int indexJoueurActif = (int) resultats.get("indexJoueurActif");
                StickyPartie.putIdJoueurEnInteractionDistant(idPartieEnInteraction, indexJoueurActif);

                boolean dAutresCIARecuperer = (boolean) resultats.get("dAutresCIARecuperer");
                // Totals come from the first packet only; later packets reuse them.
                if (index == 0) {
                    nbTotalCIARecuperer =
                            (int) resultats.get("nbInteractionsARecuperer");
                    taillePaquetCI =
                            (int) resultats.get("taillePaquet");
                    StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "index 0, nbTotalCI : "
                            + nbTotalCIARecuperer + " et taillePaquet :" +
                            " " + taillePaquetCI);
                }
                // This value is only logged.
                if (resultats.containsKey("indexCITimestamp")) {
                    int indexCITimestamp = (int) resultats.get("indexCITimestamp");
                    StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ", "indexCITimestamp : " +
                            "" +indexCITimestamp);
                }

                // Entries are keyed "cloudInteraction0", "cloudInteraction1" and so on, and are
                // read until the first missing key. At the end indexCloudInteraction equals the
                // number of entries read, skipped ones included.
                int indexCloudInteraction = 0;
                String indexCloudInteractionKey =
                        "cloudInteraction" + indexCloudInteraction;
                // Stays 0 when the packet holds no entry, and that 0 is then the next request's
                // start timestamp.
                long dernierTimestampServeur = 0;
                int nbCIRecupsSansPb = 0;

                // Incoherence detection runs once per packet, before any entry is inserted; only a
                // Type1 result yields a local interaction to match against.
                GestionnaireIncoherenceCloudInteractionLocale gestionnaireIncoherenceCloudInteractionLocale =
                        new GestionnaireIncoherenceCloudInteractionLocale(context, idPartieEnInteraction);
                GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherence =
                        gestionnaireIncoherenceCloudInteractionLocale.detecterIncoherences(false);

                boolean interactionEstEnIncoherenceLocalement;
                CloudInteraction cloudInteractionEnIncoherence = null;
                if(typeIncoherence.equals(GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type1)) {
                    cloudInteractionEnIncoherence =
                            gestionnaireIncoherenceCloudInteractionLocale.recupererCIEnIncoherence();
                }

                while (resultats.containsKey(indexCloudInteractionKey)) {
                    interactionEstEnIncoherenceLocalement = false;

                    HashMap<String, String> cloudInteractionArrivee =
                            (HashMap<String, String>) resultats.get(indexCloudInteractionKey);
                    String idCloudInteraction =
                            cloudInteractionArrivee.get("idCloudInteraction");
                    // Recorded before the duplicate check, so the next packet starts from the
                    // server timestamp of the last entry read, even if that entry was skipped.
                    String stringTimestampServeur = cloudInteractionArrivee.get("timestampServeur");
                    long timestampServeur = Long.valueOf(stringTimestampServeur);
                    dernierTimestampServeur = timestampServeur;

                    //TEST si en base
                    try {
                        // findUnique gives null when no stored interaction has this objectId and
                        // throws NonUniqueResultException when several do.
                        CloudInteraction interEnBase =
                                CloudInteraction.getBox().query()
                                        .equal(CloudInteraction_.objectId, idCloudInteraction,
                                                QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .build().findUnique();
                        if(interEnBase != null) {
                            if (interEnBase.getaEteJouee()) {
                                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ",
                                        "Recup CI " + interEnBase.getNomInteraction()
                                                + " déjà en base et ayant déjà été jouée ("
                                                + interEnBase.getObjectId() + ")");
                            } else {
                                StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ",
                                        "Recup CI " + interEnBase.getNomInteraction()
                                                + " déjà en base ("
                                                + interEnBase.getObjectId() + ")");
                            }
                            // A stored entry is skipped but still advances the key, so it counts
                            // toward progress but not toward nbCIRecup.
                            indexCloudInteraction++;
                            indexCloudInteractionKey =
                                    "cloudInteraction" + indexCloudInteraction;
                            continue;
                        }
                    } catch (NonUniqueResultException nure) {
                        // The rethrown message carries the interaction id and the current user's
                        // objectId.
                        throw new RuntimeException(nure.getMessage() + " # CI : "
                                + idCloudInteraction + " # idUser : "
                                + ParseUser.getCurrentUser().getObjectId());
                    }

                    String idJoueur = cloudInteractionArrivee.get("idJoueur");
                    String stringCloudTypeInteraction = cloudInteractionArrivee.get("typeInteraction");
                    int idTypeCloudInteration = Integer.valueOf(stringCloudTypeInteraction);
                    String nomInteraction =
                            cloudInteractionArrivee.get("interaction");

                    String stringJsonDonneesAssociees =
                            cloudInteractionArrivee.get("jsonDonneesAssociees");
                    JsonString interactionDataJsonAssociee =
                            new JsonString(stringJsonDonneesAssociees);

                    String stringTimestamp =
                            cloudInteractionArrivee.get("timestamp");
                    long timestamp = Long.valueOf(stringTimestamp);

                    String stringIdLocalSurSmartphone =
                            cloudInteractionArrivee.get("idLocalSurSmartphone");
                    long idLocalSurSmartphone = Long.valueOf(stringIdLocalSurSmartphone);

                    String stringEstUneInteractionAutomatique =
                            cloudInteractionArrivee.get("estUneInteractionAutomatique");
                    boolean estUneInteractonAutomatique = false;
                    // The server may send the text "undefined" for this flag, which keeps false;
                    // otherwise Boolean.valueOf gives true only for "true", ignoring case.
                    if (!stringEstUneInteractionAutomatique.equals("undefined")) {
                        estUneInteractonAutomatique =
                                Boolean.valueOf(stringEstUneInteractionAutomatique);
                    }

                    // A type id that matches no TypeCloudInteraction leaves Inconnue.
                    CloudInteraction.TypeCloudInteraction typeCloudInteraction =
                            CloudInteraction.TypeCloudInteraction.Inconnue;
                    for (CloudInteraction.TypeCloudInteraction typeCloudInteractionEnCours :
                            CloudInteraction.TypeCloudInteraction.values()) {
                        if (typeCloudInteractionEnCours.getId() == idTypeCloudInteration) {
                            typeCloudInteraction = typeCloudInteractionEnCours;
                            break;
                        }
                    }

                    try {
                        // An incoming entry is ignored when both its player id and its local id
                        // match the interaction the incoherence manager reported, so that local
                        // copy is left as it is.
                        if(cloudInteractionEnIncoherence != null) {
                            if(cloudInteractionEnIncoherence.getIdJoueur().equals(idJoueur)) {
                                if (cloudInteractionEnIncoherence.getId() == idLocalSurSmartphone) {
                                    interactionEstEnIncoherenceLocalement = true;
                                    StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ",
                                            "CI récup depuis le serveur " + nomInteraction + ", id local "
                                                    + idLocalSurSmartphone + " existe localement en incohérence : on l'ignore");
                                }
                            }
                        }
                        if(!interactionEstEnIncoherenceLocalement) {
                            // dernierTimestampServeur holds this entry's own server timestamp at
                            // this point.
                            CloudInteraction interaction = new CloudInteraction(
                                    idCloudInteraction,
                                    idPartieEnInteraction, idJoueur,
                                    typeCloudInteraction,
                                    dernierTimestampServeur, timestamp,
                                    nomInteraction, interactionDataJsonAssociee,
                                    estUneInteractonAutomatique,
                                    idLocalSurSmartphone);

                            CloudInteraction.putInBoxIfNotPresent(interaction);

                            // Incremented after the put call whatever that call decided; it is the
                            // count returned as nbCIRecup.
                            nbCIRecupsSansPb++;
                            StickyApp.logLocalEtFirebase(LOG_TAG, "SynchroPEL - ",
                                    "    - insertion en base CI " + interaction.getObjectId()
                                            + " nom : " + interaction.getNomInteraction()
                                            + " (index " + interaction.getIndex() + ")");
                        }
                    } catch (NonUniqueResultException nure) {
                        throw new RuntimeException(nure.getMessage() + " # CI : " + idCloudInteraction
                                + " # idUser : " + ParseUser.getCurrentUser().getObjectId());
                    }

                    indexCloudInteraction++;
                    indexCloudInteractionKey =
                            "cloudInteraction" + indexCloudInteraction;
                }

                // The server's dAutresCIARecuperer flag alone decides whether another packet is
                // requested.
                if (!dAutresCIARecuperer) {
                    resultat.typeResultatCloudFunction = TypeResultatCloudFunction.ToutesLesCIsRecuperees;
                    resultat.avancement = 100;
                } else {
                    // Example: with 200 interactions in total, 50 read in earlier packets and 50
                    // in this one, 100 × (50 + 50) / 200 gives 50 percent.
                    float facteurAvancement = 100 * (float) (cumulNbCIsRecuperees
                            + indexCloudInteraction);
                    int avancement = Math.round(facteurAvancement / nbTotalCIARecuperer);
                    // Updated after the percentage, so the current packet counts once in this
                    // computation and once in the cumulative total used by later packets.
                    cumulNbCIsRecuperees += indexCloudInteraction;
                    // Only the asynchronous mode has a listener; the synchronous mode just keeps
                    // the value in the result.
                    if (callbackCloudFunction != null) {
                        callbackCloudFunction.surAvancementTache(avancement);
                    }
                    // The incremented index is what the next request sends and what prevents the
                    // totals from being read again.
                    index++;

                    // Params are replaced rather than edited: the next request starts from the
                    // last entry's server timestamp and also sends the packet size and total taken
                    // from the first response. Both modes send this map on their next call.
                    params = new HashMap<>();
                    params.put("idPartie", idPartieEnInteraction);
                    params.put("timestampDepart", dernierTimestampServeur);
                    params.put("index", index);
                    params.put("taillePaquet", taillePaquetCI);
                    params.put("nbInteractions", nbTotalCIARecuperer);
                    params.put("versionCode", versionCode);
                    StickyApp.logLocalEtFirebase(LOG_TAG, "ChgtPartie - SynchroPEL - ", "    "
                            + "RecupererCloudInteractionsWorker Appel CF "
                            + "recupererToutesLesCloudInteractionsDepuis"
                            + " avec params : idP " + idPartieEnInteraction
                            + ", time " + dernierTimestampServeur + ", index "
                            + index + ", taillePaquet : " + taillePaquetCI
                            + ", nbInter : " + nbTotalCIARecuperer
                            + ", VC : " + versionCode);
                    resultat.typeResultatCloudFunction = TypeResultatCloudFunction.DAutreCIsARecuperer;
                    resultat.avancement = avancement;
                }

                // Set on both success branches, so a final packet reports its own inserted count
                // too.
                resultat.nbCIRecup = nbCIRecupsSansPb;
            } else {
                // A success code without a "result" map is treated as an error with code -1.
                resultat.typeResultatCloudFunction = TypeResultatCloudFunction.Erreur;
                resultat.codeErreur = -1;
            }
        } else { //CLOUD FUNCTION EN ERREUR
            resultat.typeResultatCloudFunction = TypeResultatCloudFunction.Erreur;
            // This server code is what the asynchronous path passes to surErreur.
            resultat.codeErreur = errorCode;
        }

        return resultat;
    }

    //region ASYNCHRONE
    FunctionCallback<HashMap> callbackRecupTtesLesCI = new FunctionCallback<HashMap>() {
        // Runs for each asynchronous response and issues the next request itself, so one call to
        // recupererToutesLesCIPourPartie drives the whole download. The listener is expected to be
        // non-null here because only the asynchronous constructor sends requests to this callback.
        @Override
        public void done(HashMap cloudFunctionResults, ParseException e) {
            StickyApp.log(LOG_TAG, "ChgtPartie - ", "  - done recupToutesLesCI", false);
            // After interrompre the response is dropped unprocessed, and the listener receives
            // surAnnulationUtilisateur instead of a result.
            if (!chargementAsynchroneInterrompu) {
                if (e != null) {
                    StickyApp.log(LOG_TAG, "ChgtPartie - ", "  - échec !", false);
                    callbackCloudFunction.surParseException(
                            ParseUtils.CloudFunction.RecupererCloudInteractions, e);
                    // The string resource is used as a format with the exception message as its
                    // argument; the toast is shown on the UI thread after the listener has been
                    // told.
                    String msgErreur = context.getResources().getString(R.string.erreur);
                    msgErreur = String.format(msgErreur, e.getMessage());

                    StickyApp.afficherMessageParToastOnUIThread(context, msgErreur, Toast.LENGTH_LONG);
                } else {
                    ResultatCloudFunction resultatCloudFunction =
                            traiterResultatCF(cloudFunctionResults);
                    switch (resultatCloudFunction.typeResultatCloudFunction) {
                        case ToutesLesCIsRecuperees:
                            // The final packet reports 100 percent before the completion notice.
                            callbackCloudFunction.surAvancementTache(resultatCloudFunction.avancement);
                            callbackCloudFunction.surAppelTermine(ParseUtils.CloudFunction.RecupererCloudInteractions);
                            break;
                        case DAutreCIsARecuperer:
                            // The next request reuses cloudFunctionName and the params that
                            // traiterResultatCF has just rebuilt for the following packet.
                            callbackCloudFunction.surAvancementTache(resultatCloudFunction.avancement);
                            // appel suivant avec les params du paquet suivant
                            ParseCloud.callFunctionInBackground(cloudFunctionName, params,
                                    callbackRecupTtesLesCI);
                            break;
                        // The listener receives the server code, or -1 when the payload was
                        // missing.
                        case Erreur:
                            callbackCloudFunction.surErreur(
                                    ParseUtils.CloudFunction.RecupererCloudInteractions,
                                    resultatCloudFunction.codeErreur);
                            break;
                        case ParseException:
                        default:
                            break;
                    }

                }
            } else {
                callbackCloudFunction.surAnnulationUtilisateur();
            }
        }
    };
    //endregion

    private enum TypeResultatCloudFunction {
        DAutreCIsARecuperer,
        ToutesLesCIsRecuperees,
        Erreur,
        ParseException;
    }

    /**
     * Carries one packet's outcome from traiterResultatCF to whichever mode called it.
     */
    private static class ResultatCloudFunction {
        TypeResultatCloudFunction typeResultatCloudFunction;
        int codeErreur;
        int avancement;
        /**
         * Stays 0 on error results, which the synchronous path ignores in favour of -1.
         */
        int nbCIRecup = 0;
    }
}
