/*
 * For one online game, finds local cloud interactions that were never posted (type 1) or were
 * posted but not yet played (type 2), and resolves type 1 through a chain of asynchronous service
 * calls. Each call registers the single shared broadcastReceiver, enqueues a service, and handles
 * that service's result broadcast: a verification result leads either to saving the interaction as
 * posted or to publishing it, and any failure leads to a retry or to giving up. The working
 * interactions, the failure counter and the flags are shared between the public entry points and
 * the receiver callbacks. detecterIncoherences must run before desIncoherencesExistent,
 * recupererCIEnIncoherence or lancerResolutionIncoherenceType1 give useful answers, because only
 * it fills the cached interaction fields. Every outcome is reported to the registered listeners
 * and is followed by a local server-link broadcast.
 */
package com.alvabex.fantasyracing.cloudcode.gestionincoherences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.ServicePublicationInteraction;
import com.alvabex.fantasyracing.cloudcode.interfaces.ServiceVerificationCloudInteractionExiste;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.interfacesMoteurs.broadcast.BroadcastMsgInfos;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo;

import io.objectbox.exception.NonUniqueResultException;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe chargée de gérer les incohérences de CloudInteractions locales stockées dans ObjectBox
 * pour une partie en ligne.
 *
 * Il y a deux types d'incohérences possibles :
 *  1. la cloudinteraction locale n'a pas été postée : incohérence de type 1.
 *  2. la cloudinteraction locale a été postée mais n'a pas été jouée : incohérence de type 2.
 *
 * Résolution d'une incohérence de type 1 :
 *  - interroger le serveur (ServiceVerificationCloudInteractionExiste) pour savoir si la CI existe
 *  - si elle existe, enregistrer dans ObjectBox qu'elle a été postée ; elle devient une incohérence de type 2
 *  - sinon, la publier (ServicePublicationInteraction)
 *  - en cas d'échec, on réessaie jusqu'à NB_TENTATIVES_CONN_MAX fois, sauf si l'app n'est pas à jour
 *
 * Les résultats sont communiqués aux ResolutionIncoherenceListener enregistrés.
 */

public class GestionnaireIncoherenceCloudInteractionLocale
{
    // public, référencés par les classes appelantes
    public enum TypeIncoherence {Type1, Type2, Aucune}
    /**
     * The counter is compared with a strict greater-than, so with 3 the first three consecutive
     * failures each trigger a retry and the fourth one gives up.
     */
    private final static int NB_TENTATIVES_CONN_MAX = 3;
    private final static String LOG_TAG = GestionnaireIncoherenceCloudInteractionLocale.class.getSimpleName();
    /**
     * Used as the game filter in both ObjectBox queries and sent to the verification service, so
     * it must match the stored stickyPartieOnlineId exactly, case included.
     */
    String objectIdPartieEnLigne;
    /**
     * Every use calls get() and checks for null; once the context has been collected, service
     * calls and server-link broadcasts are skipped without any error or callback.
     */
    WeakReference<Context> context;
    /**
     * Built once in init and run again on each detection, so their filters are fixed for the
     * lifetime of this object.
     */
    Query<CloudInteraction> incoherenceType1Query, incoherenceType2Query;
    /**
     * The interaction currently being resolved; it is set to null once it has been found on the
     * server or published, and it is what failure listeners receive.
     */
    CloudInteraction incoherenceCIType1;
    /**
     * Reassigned only by a type-2 detection or by promoting the type-1 interaction after it has
     * been resolved.
     */
    CloudInteraction incoherenceCIType2;
    /**
     * Once true, service results that arrive later are discarded, although the receiver still
     * unregisters itself.
     */
    boolean partieQuittee;
    /**
     * Shared by verification and publication failures and reset only when a resolution starts or
     * is relaunched, so failures from both services add up toward the limit.
     */
    int nbEchecsConsecutifsConnexionServeur;
    /**
     * True from the start of a resolution until it succeeds or gives up;
     * lancerResolutionIncoherenceType1 refuses to start while it is set.
     */
    boolean traitementEnCours;
    /**
     * True only while failure listeners are being called, so that a resolution requested from
     * inside that callback is deferred instead of started in the middle of it.
     */
    boolean publicationEchecEnCours = false;
    /**
     * Set when a resolution was requested during a failure notification; gestionPublicationErreur
     * consumes it and restarts verification.
     */
    boolean relancerResolutionApresEchec = false;
    /**
     * Listeners are iterated with for-each over an ArrayList, so a listener must not add or remove
     * listeners, or call finDePartie, from inside a callback, or the iteration throws
     * ConcurrentModificationException.
     */
    List<ResolutionIncoherenceListener> resolutionIncoherenceListenerList;



    /**
     * Builds the queries immediately, so the ObjectBox store behind CloudInteraction.getBox() must
     * already be available; no detection or resolution runs yet.
     */
    public GestionnaireIncoherenceCloudInteractionLocale(Context context, String objectIdPartieEnLigne)
    {
        StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","constructeur GestionnaireIncoherenceCloudInteractionLocale pour partie " + objectIdPartieEnLigne);
        this.context = new WeakReference<>(context);
        this.objectIdPartieEnLigne = objectIdPartieEnLigne;
        init();
    }


    private void init()
    {
        partieQuittee = false;
        resolutionIncoherenceListenerList = new ArrayList<>();

        // Type-1 query: local interactions of this game not yet posted, ordered by local
        // timestamp; findUnique still requires at most one match, and the order only affects the
        // error listing.
        QueryBuilder<CloudInteraction> cloudInteractionQueryBuilder = CloudInteraction.getBox().query();
        cloudInteractionQueryBuilder.equal(CloudInteraction_.stickyPartieOnlineId, objectIdPartieEnLigne, QueryBuilder.StringOrder.CASE_SENSITIVE);
        cloudInteractionQueryBuilder.equal(CloudInteraction_.aEtePostee, false);
        cloudInteractionQueryBuilder.equal(CloudInteraction_.origineInteraction, CloudInteraction.OrigineCloudInteraction.Locale.getId());
        cloudInteractionQueryBuilder.order(CloudInteraction_.timestamp);
        incoherenceType1Query = cloudInteractionQueryBuilder.build();

        // Type-2 query: local interactions of this game that are posted but not played, ordered by
        // server timestamp, again expected to match at most once.
        cloudInteractionQueryBuilder = CloudInteraction.getBox().query();
        cloudInteractionQueryBuilder.equal(CloudInteraction_.stickyPartieOnlineId, objectIdPartieEnLigne, QueryBuilder.StringOrder.CASE_SENSITIVE);
        cloudInteractionQueryBuilder.equal(CloudInteraction_.aEtePostee, true);
        cloudInteractionQueryBuilder.equal(CloudInteraction_.aEteJouee, false);
        cloudInteractionQueryBuilder.equal(CloudInteraction_.origineInteraction, CloudInteraction.OrigineCloudInteraction.Locale.getId());
        cloudInteractionQueryBuilder.order(CloudInteraction_.timestampServeur);
        incoherenceType2Query = cloudInteractionQueryBuilder.build();
    }


    /**
     * One receiver instance serves both services; it is registered with the filter of whichever
     * service was just enqueued and unregisters itself on each result, so at most one result is
     * handled per service call.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Unregistering first removes every filter registered for this receiver, so the next
            // step of the chain must register it again before enqueuing its own service.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);


            // After finDePartie the result is dropped and no further step is chained, which ends
            // the resolution loop.
            if(!partieQuittee)
            {
                // The presence of the publication result extra tells the two result broadcasts
                // apart, and the publication result is checked first.
                if(intent.hasExtra(ServicePublicationInteraction.INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_PUBLICATION))
                {
                    boolean publiee = intent.getBooleanExtra(ServicePublicationInteraction.INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_PUBLICATION, false);
                    // A missing error code falls back to NO_ERROR, which counts as an ordinary
                    // retryable failure.
                    int codeErreur = intent.getIntExtra(ServicePublicationInteraction.INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_CODE_ERREUR, ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode());

                    StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","Resultat ServicePublicationCI, publiée : " + publiee);

                    if (publiee) {

                        StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","incoherence devient de type 2");
                        String objId = intent.getStringExtra(ServicePublicationInteraction.INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_OBJECT_ID);

                        // nous avons obtenu un CI objectId. On modifie donc notre variable de travail,
                        // sans la sauvegarder via put
                        incoherenceCIType1.setObjectId(objId);
                        // The type-1 object itself becomes the type-2 working copy, so both fields
                        // briefly refer to the same instance.
                        incoherenceCIType2 = incoherenceCIType1;
                        StickyPartieDebugInfo.addCIEnIncoherence(incoherenceCIType2.getNomInteraction(), TypeIncoherence.Type2.name(), incoherenceCIType2.getObjectId(), incoherenceCIType2.getJsonDonneesAssociees().getJson(), incoherenceCIType2.getTypeInteraction().getId(), incoherenceCIType2.getIndex(), incoherenceCIType2.getTimestamp(), incoherenceCIType2.getIdJoueur(), incoherenceCIType2.getId(), incoherenceCIType2.getVersionCode(), incoherenceCIType2.getaEteJouee(), incoherenceCIType2.getaEtePostee(), incoherenceCIType2.getEstUneInteractionAutomatique(), incoherenceCIType2.getInteractionDeSynchronisation(), incoherenceCIType2.getPostDebute(), incoherenceCIType2.getOrigineInteraction().name());
                        // Must run before incoherenceCIType1 is cleared, because the listeners
                        // receive that field as the resolved interaction.
                        publierReussiteResolution();

                        incoherenceCIType1 = null;
                        traitementEnCours = false;

                    } else {

                        // Example: verification fails (1), fails again (2), then succeeds,
                        // publication fails (3), verification fails (4): 4 is greater than 3, so
                        // the failure is reported even though publication itself failed only once.
                        nbEchecsConsecutifsConnexionServeur++;
                        StickyPartieDebugInfo.addEchecPublicCI(incoherenceCIType1.getNomInteraction(), TypeIncoherence.Type1.name(), incoherenceCIType1.getObjectId(), nbEchecsConsecutifsConnexionServeur, NB_TENTATIVES_CONN_MAX, codeErreur != ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode(), incoherenceCIType1.getJsonDonneesAssociees().getJson(), incoherenceCIType1.getTypeInteraction().getId(), incoherenceCIType1.getIndex(), incoherenceCIType1.getTimestamp(), incoherenceCIType1.getIdJoueur(), incoherenceCIType1.getId(), incoherenceCIType1.getVersionCode(), incoherenceCIType1.getaEteJouee(), incoherenceCIType1.getaEtePostee(), incoherenceCIType1.getEstUneInteractionAutomatique(), incoherenceCIType1.getInteractionDeSynchronisation(), incoherenceCIType1.getPostDebute(), incoherenceCIType1.getOrigineInteraction().name());


                        // Past the limit the error is reported whatever the code is, including the
                        // app-out-of-date code.
                        if(nbEchecsConsecutifsConnexionServeur > NB_TENTATIVES_CONN_MAX)
                        {
                            StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","nb tentative max, envoi échec");
                            gestionPublicationErreur(codeErreur);
                        }
                        else
                        {
                            // si code erreur différent de "app pas à jour"
                            if(codeErreur != ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode())
                            {
                                // The retry after a failed publication goes back to verification
                                // rather than publishing again, so an interaction that reached the
                                // server despite the reported failure is recorded instead of being
                                // posted twice.
                                StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","nb tentative : " + nbEchecsConsecutifsConnexionServeur + ", on révérifie si la CI n'existe pas sur le serveur");
                                interrogerServeurCIExiste(incoherenceCIType1.getId(), incoherenceCIType1.getIdJoueur(), incoherenceCIType1.getTimestamp());
                            }
                            else
                            {
                                StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ",nbEchecsConsecutifsConnexionServeur + " tentative(s) et app pas à jour : envoi échec");
                                // An out-of-date app stops retries at once, even on the first
                                // failure, since another attempt is not expected to change the
                                // answer.
                                gestionPublicationErreur(codeErreur);
                            }
                        }
                    }
                }
                else if (intent.hasExtra(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_STATUS))
                {
                    // The status means the verification request itself succeeded; whether the
                    // interaction exists is carried by a separate extra.
                    boolean status = intent.getBooleanExtra(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_STATUS, false);
                    int codeErreur = intent.getIntExtra(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_CODE_ERREUR, ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode());


                    StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","Resultat ServiceVerifCIExiste, status : " + status);

                    if(status)
                    {
                        boolean ciExiste = intent.getBooleanExtra(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_EXISTE, false);
                        StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","Resultat ServiceVerifCIExiste, ciExiste : " + ciExiste);
                        if(ciExiste)
                        {
                            // cas où la CI a bien été postée, on sauvegarde les informations récupérées côté serveur,
                            // avec la mention à true du champ aEtePostee

                            String objIdCI = intent.getStringExtra(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_OBJECTID);
                            // If the server timestamp extra is missing, -1 is stored as the server
                            // timestamp.
                            long timestampServeur = intent.getLongExtra(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_TIMESTAMP_SERVEUR, -1);

                            incoherenceCIType1.setaEtePostee();
                            incoherenceCIType1.setObjectId(objIdCI);
                            incoherenceCIType1.setTimestampServeur(timestampServeur);
                            // Unlike the publication path, this one persists the posted flag,
                            // object id and server timestamp, so later type-1 queries no longer
                            // match this interaction.
                            CloudInteraction.getBox().put(incoherenceCIType1);

                            StickyPartieDebugInfo.addCIEnIncoherence(incoherenceCIType1.getNomInteraction(), TypeIncoherence.Type2.name(), incoherenceCIType1.getObjectId(), incoherenceCIType1.getJsonDonneesAssociees().getJson(), incoherenceCIType1.getTypeInteraction().getId(), incoherenceCIType1.getIndex(), incoherenceCIType1.getTimestamp(), incoherenceCIType1.getIdJoueur(), incoherenceCIType1.getId(), incoherenceCIType1.getVersionCode(), incoherenceCIType1.getaEteJouee(), incoherenceCIType1.getaEtePostee(), incoherenceCIType1.getEstUneInteractionAutomatique(), incoherenceCIType1.getInteractionDeSynchronisation(), incoherenceCIType1.getPostDebute(), incoherenceCIType1.getOrigineInteraction().name());
                            // Called while incoherenceCIType1 still holds the interaction, because
                            // listeners receive that field.
                            publierReussiteResolution();

                            incoherenceCIType2 = incoherenceCIType1;
                            incoherenceCIType1 = null;

                            traitementEnCours = false;
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
                        }

                        // si la CI n'existe pas côté serveur, on la publie
                        else
                        {
                            StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","Resultat ServiceVerifCIExiste, lancement publication...");
                            // The failure counter is not reset here, so verification failures that
                            // came before still count against the publication attempt.
                            publierInteraction(incoherenceCIType1);
                        }

                    }
                    else
                    {
                        // A failed verification request, whatever the reason, counts toward the
                        // same limit as publication failures.
                        nbEchecsConsecutifsConnexionServeur++;
                        StickyPartieDebugInfo.addEchecVerifCIExiste(incoherenceCIType1.getNomInteraction(), TypeIncoherence.Type1.name(), incoherenceCIType1.getObjectId(), nbEchecsConsecutifsConnexionServeur, NB_TENTATIVES_CONN_MAX, codeErreur != ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode(), incoherenceCIType1.getJsonDonneesAssociees().getJson(), incoherenceCIType1.getTypeInteraction().getId(), incoherenceCIType1.getIndex(), incoherenceCIType1.getTimestamp(), incoherenceCIType1.getIdJoueur(), incoherenceCIType1.getId(), incoherenceCIType1.getVersionCode(), incoherenceCIType1.getaEteJouee(), incoherenceCIType1.getaEtePostee(), incoherenceCIType1.getEstUneInteractionAutomatique(), incoherenceCIType1.getInteractionDeSynchronisation(), incoherenceCIType1.getPostDebute(), incoherenceCIType1.getOrigineInteraction().name());

                        if(nbEchecsConsecutifsConnexionServeur > NB_TENTATIVES_CONN_MAX)
                        {
                            StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","nb tentative max, envoi échec");
                            gestionPublicationErreur(codeErreur);
                        }
                        else
                        {
                            // si code erreur différent de "app pas à jour"
                            if(codeErreur != ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode())
                            {
                                StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","nb tentative : " + nbEchecsConsecutifsConnexionServeur + ", nvlle tentative...");
                                // Retries the same verification with the same local id, player id
                                // and timestamp as the first attempt.
                                interrogerServeurCIExiste(incoherenceCIType1.getId(), incoherenceCIType1.getIdJoueur(), incoherenceCIType1.getTimestamp());
                            }
                            else
                            {
                                StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ",nbEchecsConsecutifsConnexionServeur + " tentative(s) et app pas à jour : envoi échec");
                                gestionPublicationErreur(codeErreur);
                            }
                        }

                    }
                }
            }
        }
    };



    /**
     * Ends a failed resolution: listeners are notified first, then either processing stops or, if
     * a restart was requested during that notification, verification is relaunched for the same
     * interaction with a fresh failure count.
     */
    private void gestionPublicationErreur(int codeErreur)
    {
        publierEchecResolution(codeErreur);
        if(!relancerResolutionApresEchec)
        {
            traitementEnCours = false;
        }
        else
        {
            // The flag is cleared before the relaunch so that a later failure does not relaunch
            // again unless a new request arrives.
            relancerResolutionApresEchec = false;
            traitementEnCours = true;
            nbEchecsConsecutifsConnexionServeur = 0;
            // Uses the current incoherenceCIType1, which still holds the interaction that just
            // failed, since failure paths never clear it.
            interrogerServeurCIExiste(incoherenceCIType1.getId(), incoherenceCIType1.getIdJoueur(), incoherenceCIType1.getTimestamp());
            StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - "," - après échec : on relance la résolution : interrogation serveur CI existe...");
        }
        // Cleared only after the relaunch decision, so requests made during the listener callbacks
        // are still turned into deferrals.
        publicationEchecEnCours = false;
    }


    /**
     * Sets publicationEchecEnCours before calling listeners; gestionPublicationErreur clears it
     * afterwards.
     */
    private void publierEchecResolution(int codeErreur)
    {
        publicationEchecEnCours = true;
        StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","  - envoi échec aux listeners ");
        for (ResolutionIncoherenceListener listener : resolutionIncoherenceListenerList)
        {
            StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","  - envoi échec à listener " + listener.getClass().getSimpleName());
            // Always reports type 1, since only type-1 resolution is driven by this class.
            listener.echecResolutionIncoherence(codeErreur, incoherenceCIType1, TypeIncoherence.Type1);
        }

        Context context = this.context.get();
        if (context != null)
        {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            // The same server-link broadcast with the flag set to false follows both failure and
            // success.
            Intent liaisonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
            liaisonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, false);
            localBroadcastManager.sendBroadcast(liaisonServeur);
        }
    }


    /**
     * Reports the resolved type-1 interaction, which is why callers invoke it before clearing
     * incoherenceCIType1.
     */
    private void publierReussiteResolution()
    {
        StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","  - envoi réussite aux listeners ");
        for(ResolutionIncoherenceListener listener : resolutionIncoherenceListenerList)
        {
            StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","  - envoi réussite à listener " + listener.getClass().getSimpleName());
            // Listeners receive the working object, whose object id may have been set without
            // being saved to ObjectBox.
            listener.surResolutionIncoherence(incoherenceCIType1, TypeIncoherence.Type1);
        }

        Context context = this.context.get();
        if (context != null)
        {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent liaisonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
            liaisonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, false);
            localBroadcastManager.sendBroadcast(liaisonServeur);
        }
    }



    /**
     * Duplicates are rejected by equals, so registering the same listener twice still yields a
     * single callback per event.
     */
    public void ajouterListener(ResolutionIncoherenceListener listener)
    {
        if (!resolutionIncoherenceListenerList.contains(listener))
        {
            resolutionIncoherenceListenerList.add(listener);
        }
    }

    /**
     * Removes one occurrence by equals; removing a listener that is not registered does nothing.
     */
    public void supprimerListener(ResolutionIncoherenceListener listener)
    {
        if (resolutionIncoherenceListenerList.contains(listener))
        {
            resolutionIncoherenceListenerList.remove(listener);
        }
    }


    /**
     * Pending service results are then ignored, but traitementEnCours and the cached interactions
     * are left as they are.
     */
    public void finDePartie()
    {
        resolutionIncoherenceListenerList.clear();
        partieQuittee = true;
    }

    /**
     * findUnique leaves the field null when nothing matches; when several interactions match,
     * their details are gathered into the message of a RuntimeException that reaches the caller of
     * detecterIncoherences.
     */
    private void getIncoherenceCIType1()
    {
        try
        {
            incoherenceCIType1 = incoherenceType1Query.findUnique();
        }
        catch(NonUniqueResultException e)
        {
            StringBuilder log = new StringBuilder("Plusieurs incohérence de type 1 : ");
            List<CloudInteraction> cloudInteractionList = incoherenceType1Query.find();
            for(CloudInteraction cloudInteraction : cloudInteractionList)
            {
                log.append(cloudInteraction.getId()).append(" ");
                log.append(cloudInteraction.getNomInteraction()).append(" ");
                log.append(cloudInteraction.getTimestamp()).append(" ");
                log.append(cloudInteraction.getJsonDonneesAssociees().getJson()).append(" ");
                log.append(cloudInteraction.getaEteJouee()).append(" ");
                log.append(cloudInteraction.getStickyPartieOnlineId()).append(" ");
                log.append(" ====== ");
            }
            // Throwing here stops detection entirely; the field keeps whatever value it held
            // before the call.
            throw new RuntimeException(log.toString());
        }

    }


    /**
     * Same contract as the type-1 lookup: null for no match, a RuntimeException listing every
     * match when more than one exists.
     */
    private void getIncoherenceCIType2()
    {
        try
        {
            incoherenceCIType2 = incoherenceType2Query.findUnique();
        }
        catch(NonUniqueResultException e)
        {
            StringBuilder log = new StringBuilder("Plusieurs incohérence de type 2 : ");
            List<CloudInteraction> cloudInteractionList = incoherenceType2Query.find();
            for(CloudInteraction cloudInteraction : cloudInteractionList)
            {
                log.append(cloudInteraction.getId()).append(" ");
                log.append(cloudInteraction.getNomInteraction()).append(" ");
                log.append(cloudInteraction.getTimestamp()).append(" ");
                log.append(cloudInteraction.getJsonDonneesAssociees().getJson()).append(" ");
                log.append(cloudInteraction.getaEteJouee()).append(" ");
                log.append(cloudInteraction.getStickyPartieOnlineId()).append(" ");
                log.append(" ====== ");
            }
            throw new RuntimeException(log.toString());
        }
    }


    /**
     * Recherche une incohérence de type 1, puis à défaut de type 2.
     *
     * @param lancerProcedureResolution lance la résolution si une incohérence de type 1 est détectée
     * @return le type d'incohérence détecté
     */
    public TypeIncoherence detecterIncoherences(boolean lancerProcedureResolution)
    {
        StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ","detecterIncoherence()");
        TypeIncoherence typeIncoherence = TypeIncoherence.Aucune;


        // Type 1 is always queried first; type 2 is queried only when no type-1 interaction
        // exists, so incoherenceCIType2 keeps its old value whenever type 1 is found.
        getIncoherenceCIType1();
        if (incoherenceCIType1 != null) {
            typeIncoherence = TypeIncoherence.Type1;
            StickyPartieDebugInfo.addCIEnIncoherence(incoherenceCIType1.getNomInteraction(), TypeIncoherence.Type1.name(), incoherenceCIType1.getObjectId(), incoherenceCIType1.getJsonDonneesAssociees().getJson(), incoherenceCIType1.getTypeInteraction().getId(), incoherenceCIType1.getIndex(), incoherenceCIType1.getTimestamp(), incoherenceCIType1.getIdJoueur(), incoherenceCIType1.getId(), incoherenceCIType1.getVersionCode(), incoherenceCIType1.getaEteJouee(), incoherenceCIType1.getaEtePostee(), incoherenceCIType1.getEstUneInteractionAutomatique(), incoherenceCIType1.getInteractionDeSynchronisation(), incoherenceCIType1.getPostDebute(), incoherenceCIType1.getOrigineInteraction().name());
            StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - "," - type 1 détectée (" + incoherenceCIType1.getId() + ", " + incoherenceCIType1.getNomInteraction() + ", " + incoherenceCIType1.getTimestamp() + ", postée : " + incoherenceCIType1.getaEtePostee() + ")");

            if (lancerProcedureResolution)
            {
                // This path does not check traitementEnCours; only a failure notification in
                // progress causes the start to be deferred.
                if (!publicationEchecEnCours) {
                    traitementEnCours = true;
                    nbEchecsConsecutifsConnexionServeur = 0;
                    interrogerServeurCIExiste(incoherenceCIType1.getId(), incoherenceCIType1.getIdJoueur(), incoherenceCIType1.getTimestamp());
                    StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - "," - lancement procedure resolution. Interrogation serveur en cours...");

                } else {
                    // The deferred start is picked up by gestionPublicationErreur once all failure
                    // listeners have returned.
                    relancerResolutionApresEchec = true;
                    StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - "," - lancement procedure resolution différé après la fin de publication de l'échec.");
                }
            }
        } else {

            // Reached only when incoherenceCIType1 has just been set to null, so
            // desIncoherencesExistent can then report type 2 or none.
            getIncoherenceCIType2();
            if (incoherenceCIType2 != null) {
                typeIncoherence = TypeIncoherence.Type2;
                StickyPartieDebugInfo.addCIEnIncoherence(incoherenceCIType2.getNomInteraction(), TypeIncoherence.Type2.name(), incoherenceCIType2.getObjectId(), incoherenceCIType2.getJsonDonneesAssociees().getJson(), incoherenceCIType2.getTypeInteraction().getId(), incoherenceCIType2.getIndex(), incoherenceCIType2.getTimestamp(), incoherenceCIType2.getIdJoueur(), incoherenceCIType2.getId(), incoherenceCIType2.getVersionCode(), incoherenceCIType2.getaEteJouee(), incoherenceCIType2.getaEtePostee(), incoherenceCIType2.getEstUneInteractionAutomatique(), incoherenceCIType2.getInteractionDeSynchronisation(), incoherenceCIType2.getPostDebute(), incoherenceCIType2.getOrigineInteraction().name());
                StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - "," - type 2 détectée (" + incoherenceCIType2.getId() + ", " + incoherenceCIType2.getNomInteraction() + ", " + incoherenceCIType2.getTimestamp() + ", postée : " + incoherenceCIType2.getaEtePostee() + ")");
            } else {
                StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - "," - aucune incohérence");
            }
        }
        return typeIncoherence;
    }



    /**
     * Works from the cached interaction without querying again, so detecterIncoherences must have
     * found a type-1 interaction beforehand.
     */
    public void lancerResolutionIncoherenceType1()
    {
        // Nothing happens while a resolution is running; during a failure callback
        // traitementEnCours is still true, so a call from a failure listener is ignored here,
        // while detecterIncoherences(true) would defer it instead.
        if(incoherenceCIType1 != null  && !traitementEnCours)
        {
            if(!publicationEchecEnCours)
            {
                traitementEnCours = true;
                nbEchecsConsecutifsConnexionServeur = 0;
                interrogerServeurCIExiste(incoherenceCIType1.getId(), incoherenceCIType1.getIdJoueur(), incoherenceCIType1.getTimestamp());
                StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - "," - lancerResolutionIncoherenceType1");
            }
            else
            {
                relancerResolutionApresEchec = true;
                StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - "," - lancerResolutionIncoherenceType1 : lancement procedure resolution différé après la fin de publication de l'échec.");
            }
        }
    }


    /**
     * Détermine quel type d'incohérence existe, sans nouvelle recherche dans ObjectBox
     *
     * @return le type d'incohérence
     */
    public TypeIncoherence desIncoherencesExistent()
    {
        // Type 1 takes precedence because resolving it may turn it into type 2, as the promotion
        // in the receiver shows.
        TypeIncoherence typeIncoherence = TypeIncoherence.Aucune;
        if(incoherenceCIType1 != null)
        {
            typeIncoherence = TypeIncoherence.Type1;
        }
        else if(incoherenceCIType2 != null)
        {
            typeIncoherence = TypeIncoherence.Type2;
        }
        return typeIncoherence;
    }



    /**
     * Same precedence as desIncoherencesExistent; returns null when neither cached field is set.
     */
    public CloudInteraction recupererCIEnIncoherence()
    {
        CloudInteraction cloudInteraction = null;
        if(incoherenceCIType1 != null)
        {
            cloudInteraction = incoherenceCIType1;
        }
        else if(incoherenceCIType2 != null)
        {
            cloudInteraction = incoherenceCIType2;
        }
        return cloudInteraction;
    }

    public boolean traitementEnCours()
    {
        return this.traitementEnCours;
    }


    /**
     * If the context has been collected nothing is enqueued and no result will ever come, so
     * traitementEnCours stays as the caller left it.
     */
    private void interrogerServeurCIExiste(long idInteraction, String idJoueur, long timestampCI)
    {
        Context context = this.context.get();
        if (context != null)
        {
            StickyApp.logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", "Gestion inco : enqueueWork ServiceVerificationCloudInteractionExiste (timestampCI CI " + timestampCI + ")");
            // The receiver is registered before the service is enqueued, so the result broadcast
            // cannot be sent before anyone is listening for it.
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT));

            Intent serviceVerifCIExiste = new Intent(context, ServiceVerificationCloudInteractionExiste.class);
            serviceVerifCIExiste.putExtra(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_PARAM_ID_PARTIE, this.objectIdPartieEnLigne);
            serviceVerifCIExiste.putExtra(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_PARAM_TIMESTAMP_CI, timestampCI);
            serviceVerifCIExiste.putExtra(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_PARAM_ID_JOUEUR_CI, idJoueur);
            serviceVerifCIExiste.putExtra(ServiceVerificationCloudInteractionExiste.INTENT_SERV_VERIF_CI_EXISTE_PARAM_ID_CI, idInteraction);

            // The result comes back asynchronously through broadcastReceiver on the verification
            // result action.
            ServiceVerificationCloudInteractionExiste.enqueueWork(context, serviceVerifCIExiste);
        }
    }


    /**
     * Fonction lançant la publication vers le cloudcode
     * L'intent contient l'objet cloudInteraction.
     * @param cloudInteraction le CloudInteraction locale à poster
     */
    private void publierInteraction(CloudInteraction cloudInteraction)
    {
        // Called only from the receiver after a verification reports that the interaction is
        // absent, so the receiver is unregistered at this point and must be registered again here.
        Context context = this.context.get();
        if (context != null)
        {
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter(ServicePublicationInteraction.INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT));
            Intent servicePostage = new Intent(context, ServicePublicationInteraction.class);
            // The whole interaction object is passed as an extra, which the language allows only
            // for a type that Intent extras accept, such as Parcelable or Serializable.
            servicePostage.putExtra("CloudInteractionBundle", cloudInteraction);
            StickyApp.logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", "Gestion inco : enqueueWork ServicePublicationCI (id CI " + cloudInteraction.getId() + " nom : " + cloudInteraction.getNomInteraction() + ")");
            ServicePublicationInteraction.enqueueWork(context, servicePostage);
        }
    }



}
