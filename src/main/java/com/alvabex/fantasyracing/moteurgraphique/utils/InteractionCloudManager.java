/*
 * Base for game components that post cloud interactions and react to the result.
 * posterCloudInteraction stores the interaction in the ObjectBox store, registers a local
 * broadcast receiver and queues ServicePublicationInteraction. The receiver counts down pending
 * posts, unregisters at zero, and on success hands the result to the subclass hook. On a failed
 * post it asks one static incoherence manager, shared by every instance, to detect the problem. As
 * that manager's listener it later replays a resolved type 1 incoherence as a successful post, and
 * finDePartie closes the game so that the next instance builds a fresh manager.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.gestionincoherences.GestionnaireIncoherenceCloudInteractionLocale;
import com.alvabex.fantasyracing.cloudcode.gestionincoherences.ResolutionIncoherenceListener;
import com.alvabex.fantasyracing.cloudcode.interfaces.ServicePublicationInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import io.objectbox.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class InteractionCloudManager implements ResolutionIncoherenceListener {

    private static final String LOG_TAG = InteractionCloudManager.class.getSimpleName();
    /**
     * Shared by all instances: created by the first constructor call, bound to that board and its
     * online game id, and reset to null by finDePartie.
     */
    private static GestionnaireIncoherenceCloudInteractionLocale gestionnaireIncoherenceCI  = null;

    /**
     * Weak so this manager does not keep the board alive; posterCloudInteraction and
     * echecResolutionIncoherence do nothing once it has been collected.
     */
    WeakReference<MoteurGraphique> plateauDeJeu;

    /**
     * A success broadcast is accepted only when its interaction name equals this key and its id
     * equals idInteractionEnAttenteDePlublication.
     */
    protected String jsonDataKeyInteractionEnAttenteDePublication;
    /**
     * Number of posts sent and not yet answered; the receiver stays registered while it is above
     * zero.
     */
    private int publicationEnCours;

    /**
     * Local ObjectBox id returned by put in posterCloudInteraction. With several posts in flight
     * only the latest id is kept, so success broadcasts for earlier ones do not match.
     */
    protected long idInteractionEnAttenteDePlublication;
    protected long timestampEnvoiInteraction;
    // infos de fin de partie
    protected boolean partieTerminee;
    private boolean broadcastReceiverPublicationInteractionAbonne = false;
    /**
     * Set by lancerResolutionIncoherenceType1 so the resolution callback accepts the resolved
     * interaction even when it is not the pending one.
     */
    private boolean enAttenteResolutionIncoherenceType1 = false;

    /**
     * Static subscription count and class names, used only for logging how many instances listen
     * at once.
     */
    private static int nbInstancesAbonneesAuServPublicationInteraction = 0;
    // pr débug
    private static int debug_nbOk_avantRuntimeException = 0;
    private static List<String> nomInstanceAbonneeAuServPublicationInteraction = new ArrayList<>();

    public InteractionCloudManager(MoteurGraphique plateauDeJeu) {
        // un seul gestionnaire (static), instancié par le premier InteractionCloudManager créé.
        if (gestionnaireIncoherenceCI == null) {
            // Only the first instance after startup or after finDePartie creates the manager;
            // later instances reuse it even if they are built with another board.
            gestionnaireIncoherenceCI = new GestionnaireIncoherenceCloudInteractionLocale(plateauDeJeu, plateauDeJeu.getIdPartieCouranteEnLigne());
        }
        this.plateauDeJeu = new WeakReference<>(plateauDeJeu);
        // init infos de fin de partie
        partieTerminee = false;
    }

    /**
     * Registered on the local broadcast manager only while posts from this instance are pending;
     * broadcasts arriving when publicationEnCours is zero are ignored.
     */
    private BroadcastReceiver broadcastReceiverServicePublicationInteraction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (publicationEnCours > 0) {
                // The receiver unsubscribes once no post of this instance is pending any more,
                // whether the post succeeded or failed.
                String interactionName = intent.getStringExtra(ServicePublicationInteraction.INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_NAME);
                long interactionId = intent.getLongExtra(ServicePublicationInteraction.INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_ID, -1);
                boolean publiee = intent.getBooleanExtra(ServicePublicationInteraction.INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_PUBLICATION, false);
                String objIdInteractionPostee = intent.getStringExtra(ServicePublicationInteraction.INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_OBJECT_ID);
                if (publiee) {
                    // Success broadcasts for other interactions are ignored and do not decrement
                    // the pending count.
                    if (interactionId == idInteractionEnAttenteDePlublication && interactionName.equals(jsonDataKeyInteractionEnAttenteDePublication)) {
                        CloudInteraction cloudInteraction = CloudInteraction.getBox().get(interactionId);
                        String jsonData = "unknown";
                        int type = -1;
                        long index = -1;
                        long timestampLocal = -1;
                        String idJoueur = "unknown";
                        long versionCode = -1;
                        boolean aEteJouee = false;
                        boolean aEtePostee = false;
                        boolean estAuto = false;
                        boolean interDeSynchro = false;
                        boolean postDebute = false;
                        String origin = "unknown";
                        // The defaults stay in place when the interaction is no longer in the
                        // store, so the debug record is still written.
                        if (cloudInteraction != null) {
                            jsonData = cloudInteraction.getJsonDonneesAssociees().getJson();
                            type = cloudInteraction.getTypeInteraction().getId();
                            index = cloudInteraction.getIndex();
                            timestampLocal = cloudInteraction.getTimestamp();
                            idJoueur = cloudInteraction.getIdJoueur();
                            versionCode = cloudInteraction.getVersionCode();
                            aEteJouee = cloudInteraction.getaEteJouee();
                            aEtePostee = cloudInteraction.getaEtePostee();
                            estAuto = cloudInteraction.getEstUneInteractionAutomatique();
                            interDeSynchro = cloudInteraction.getInteractionDeSynchronisation();
                            postDebute = cloudInteraction.getPostDebute();
                            origin = cloudInteraction.getOrigineInteraction().name();
                        }
                        StickyPartieDebugInfo.addCICreeeEtPostee(interactionName, objIdInteractionPostee, jsonData, type, index, timestampLocal, idJoueur, interactionId, versionCode, aEteJouee, aEtePostee, estAuto, interDeSynchro, postDebute, origin, getClass().getSimpleName(), getNomInteractionEnAttenteDePublication());
                        surReceptionBroadcastPublicationInteraction(interactionName, interactionId, true, objIdInteractionPostee);
                        // Decremented after the subclass hook, so liaisonServeurEnCours still
                        // reports work while the hook runs.
                        publicationEnCours--;
                        if (publicationEnCours == 0) {
                            desabonnementServicePublicationInteraction(plateauDeJeu.get());
                        }
                    }
                } else {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "pb lors de la publication...");
                    // Registered before detection so this instance receives the resolution
                    // callback for the failed post.
                    gestionnaireIncoherenceCI.ajouterListener(InteractionCloudManager.this);
                    GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherence = gestionnaireIncoherenceCI.detecterIncoherences(true);
                    // Unlike success, every failure counts down the pending posts, whatever
                    // interaction it concerns.
                    publicationEnCours--;
                    if (publicationEnCours == 0) {
                        desabonnementServicePublicationInteraction(plateauDeJeu.get());
                    }
                    // A failed post is expected to leave a type 1 incoherence on the pending
                    // interaction; a different interaction, a type 2 or no incoherence at all
                    // raises a RuntimeException.
                    switch (typeIncoherence) {
                        case Type1:
                            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "incoherence détectée type 1");
                            CloudInteraction cloudInteraction = gestionnaireIncoherenceCI.recupererCIEnIncoherence();
                            if (cloudInteraction.getId() != idInteractionEnAttenteDePlublication) {
                                throw new RuntimeException("InteractionCloudManager.broadcastReceiver::onReceive() une incoherence de type 1 ne correspond pas a l'interaction en attente de publication : " + cloudInteraction.getNomInteraction() + "(id " + cloudInteraction.getId() + " vs " + idInteractionEnAttenteDePlublication + "). this : " + InteractionCloudManager.this.getClass().getSimpleName());
                            }
                            break;
                        case Type2:
                        case Aucune:
                            throw new RuntimeException("InteractionCloudManager.broadcastReceiver::onReceive() un pb a eu lieu lors du post et incohérence récupérée : " + typeIncoherence);
                    }
                }
            }
        }
    };

    /**
     * Called on a successful post, either from the broadcast or, after a type 1 resolution, from
     * surResolutionIncoherence with the resolved interaction's values.
     */
    protected abstract void surReceptionBroadcastPublicationInteraction(String interactionName, long interactionId, boolean publiee, String objIdInteractionPostee);

    protected abstract String getNomInteractionEnAttenteDePublication();

    protected abstract void surResolutionIncoherence(GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherenceResolue);

    protected abstract boolean verifierEtCorrigerCIEnIncoherence(MoteurGraphique plateauDeJeu);

    /**
     * Does nothing if the board was collected. The receiver is registered before the job is
     * queued, so a fast result broadcast cannot be missed.
     */
    protected void posterCloudInteraction(CloudInteraction cloudInteraction) {
        MoteurGraphique plateauDeJeu = this.plateauDeJeu.get();
        if (plateauDeJeu != null) {
            publicationEnCours++;
            abonnementServicePublicationInteraction(plateauDeJeu);
            // put assigns the ObjectBox id that the result broadcast must carry to be matched.
            idInteractionEnAttenteDePlublication = CloudInteraction.getBox().put(cloudInteraction);
            Intent servicePostage = new Intent(plateauDeJeu, ServicePublicationInteraction.class);
            servicePostage.putExtra("CloudInteractionBundle", cloudInteraction);
            StickyApp.logLocalEtFirebase(LOG_TAG,
                                         "CloudInteraction - ",
                          "InteractionCloudManager : enqueueWork ServicePublicationCI (id CI " +
                                         cloudInteraction.getId() + " nom : " +
                                                   cloudInteraction.getNomInteraction() + ")");
            ServicePublicationInteraction.enqueueWork(plateauDeJeu, servicePostage);
            timestampEnvoiInteraction = Calendar.getInstance().getTimeInMillis();
        }
    }

    /*
     * FIN DE PARTIE (désabonnement du service de publicationCI, suppression du gestionnaireIncoherenceCI car static)
     */
    public void finDePartie() {
        // Unsubscribes this instance and ends the shared manager, then clears it so the next
        // constructor creates one for the new game; the methods below that use the manager need
        // it, so they belong before this call.
        partieTerminee = true;
        desabonnementServicePublicationInteraction(plateauDeJeu.get());
        if (gestionnaireIncoherenceCI != null) {
            gestionnaireIncoherenceCI.finDePartie();
            gestionnaireIncoherenceCI = null;
        }
    }

    public GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence verifierCoherenceInteractions() {
        return gestionnaireIncoherenceCI.detecterIncoherences(false);
    }

    public CloudInteraction recupererCIEnIncoherence() {
        return gestionnaireIncoherenceCI.recupererCIEnIncoherence();
    }

    /**
     * Registers as listener before starting, so the result reaches surResolutionIncoherence, which
     * then replays it as a successful post.
     */
    public void lancerResolutionIncoherenceType1() {
        gestionnaireIncoherenceCI.ajouterListener(this);
        gestionnaireIncoherenceCI.lancerResolutionIncoherenceType1();
        enAttenteResolutionIncoherenceType1 = true;
    }

    private void abonnementServicePublicationInteraction(Context context) {
        // The per-instance flag makes repeated posts register the receiver once; the static count
        // and names only feed the log.
        if (!broadcastReceiverPublicationInteractionAbonne) {
            nbInstancesAbonneesAuServPublicationInteraction++;
            nomInstanceAbonneeAuServPublicationInteraction.add(getClass().getSimpleName());
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Abt InteractionCloudManager : " + getClass().getSimpleName() + " - " + nbInstancesAbonneesAuServPublicationInteraction + " abts actifs");
            if (nbInstancesAbonneesAuServPublicationInteraction > 1) {
                for (String nom : nomInstanceAbonneeAuServPublicationInteraction) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -" + nom + " est abonné");
                }
            }
            broadcastReceiverPublicationInteractionAbonne = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiverServicePublicationInteraction,
                    new IntentFilter(ServicePublicationInteraction.INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT));
        }
    }

    private void desabonnementServicePublicationInteraction(Context context) {
        if (broadcastReceiverPublicationInteractionAbonne) {
            nbInstancesAbonneesAuServPublicationInteraction--;
            // Removes one occurrence of the class name, so two instances of the same class share
            // entries in this list.
            nomInstanceAbonneeAuServPublicationInteraction.remove(getClass().getSimpleName());
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Desabt InteractionCloudManager : " + getClass().getSimpleName() + " - " + nbInstancesAbonneesAuServPublicationInteraction + " abts actifs");
            broadcastReceiverPublicationInteractionAbonne = false;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverServicePublicationInteraction);
        }
    }

    /**
     * True while posts of this instance await their broadcast or the shared manager is still
     * processing.
     */
    public boolean liaisonServeurEnCours() {
        return publicationEnCours > 0 || gestionnaireIncoherenceCI.traitementEnCours();
    }

    protected void majAEteJoueeCloudInteraction(String objIdInteractionPostee) {
        CloudInteraction.getBox()
                .query()
                .equal(CloudInteraction_.objectId, objIdInteractionPostee, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find();
        // on suppose que l'interaction a été sauvegardée dans l'objectBox
        CloudInteraction interaction = CloudInteraction.getBox().query().equal(CloudInteraction_.objectId, objIdInteractionPostee, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();
        // Expects exactly one stored interaction with this objectId; the played flag is then saved
        // back with put.
        interaction.setaEteJouee();
        CloudInteraction.getBox().put(interaction);
    }

    protected void preparerCloudInteractionPourSauvegarde(MoteurGraphique plateauDeJeu, String objIdInteractionPostee) {
        // Same lookup as majAEteJoueeCloudInteraction, but the marked interaction is not put here;
        // the board receives it to save.
        CloudInteraction interaction = CloudInteraction.getBox().query().equal(CloudInteraction_.objectId, objIdInteractionPostee, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();
        interaction.setaEteJouee();
        plateauDeJeu.mettreCloudInteractionEnSauvegarde(interaction);
    }

    @Override
    public void surResolutionIncoherence(CloudInteraction cloudInteraction, GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherenceResolue) {
        switch (typeIncoherenceResolue) {
            case Type1:
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "Incoherence type 1 résolue, on la joue localement...");

                // Acts when this instance asked for the resolution, or when the resolved
                // interaction is the one it is waiting to publish, matched by id and name.
                if (enAttenteResolutionIncoherenceType1 || (cloudInteraction.getId() == idInteractionEnAttenteDePlublication && cloudInteraction.getNomInteraction().equals(jsonDataKeyInteractionEnAttenteDePublication))) {
                    enAttenteResolutionIncoherenceType1 = false;
                    surResolutionIncoherence(GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type1);
                    // on fait comme si on avait reçu le broadcast de succès de publication.
                    surReceptionBroadcastPublicationInteraction(cloudInteraction.getNomInteraction(), cloudInteraction.getId(), true, cloudInteraction.getObjectId());
                }
                // Any type 1 resolution ends this instance's listening, even when the resolved
                // interaction was not its own.
                gestionnaireIncoherenceCI.supprimerListener(this);
                break;
            // A type 2 resolution keeps this instance registered as listener.
            case Type2:
                break;
        }
    }

    @Override
    public void echecResolutionIncoherence(int codeErreur, CloudInteraction cloudInteraction, GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherenceResolue) {
        // Forwards the error code and this manager to the board, if the board still exists.
        if (plateauDeJeu.get() != null) {
            plateauDeJeu.get().surErreurDeConnexionAuServeur(codeErreur, this);
        }
    }

    public void relancerResolutionIncohenre() {
        // Re-runs detection and expects a type 1 incoherence; any other result raises a
        // RuntimeException. Unlike lancerResolutionIncoherenceType1, it does not set
        // enAttenteResolutionIncoherenceType1.
        GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherence = gestionnaireIncoherenceCI.detecterIncoherences(true);
        if (typeIncoherence != GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type1) {
            throw new RuntimeException("InteractionCloudManager : demande de relancerResolutionIncohenre mais CI en incohérence pas de type 1 : " + typeIncoherence);
        }
    }
}
