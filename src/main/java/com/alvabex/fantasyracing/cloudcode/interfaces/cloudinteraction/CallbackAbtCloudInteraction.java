/*
 * Receives LiveQuery events for server CloudInteraction objects and copies into the local
 * ObjectBox store each one whose receiving player is not the current user. onEvent reads the
 * idJoueur pointer and skips objects addressed to the current user. Otherwise it looks up the
 * local box by objectId; when nothing is found it builds a CloudInteraction from the Parse fields
 * and stores it, and when a row exists it only logs whether that row was already played. A single
 * log line is built throughout and sent once through StickyApp.logLocalEtFirebase at the end.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.cloudinteraction;

import android.util.Log;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.cloudcode.localdata.JsonString;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.SubscriptionHandling;

import io.objectbox.exception.NonUniqueResultException;
import io.objectbox.query.QueryBuilder;

/**
 * Ecouteur LiveQuery pour les cloudInteraction
 * Dans le cadre de cet ecouteur, un "create" correspond à une creation reçue côté serveur
 * Cette creation peu survenir lorsqu'une cloudInteraction du smartphone actuel a ete creee par un
 * autre smartphone
 */
public class CallbackAbtCloudInteraction implements SubscriptionHandling.HandleEventCallback<ParseObject> {

    private static final String LOG_TAG = CallbackAbtCloudInteraction.class.getSimpleName();

    public CallbackAbtCloudInteraction() {
    }


    @Override
    public void onEvent(ParseQuery query, ParseObject obj) {

        StringBuilder firebaseLog = new StringBuilder();
        // The object must carry an idJoueur pointer: its objectId is used for the log and compared
        // with the current user's right below.
        ParseUser idJoueur = (ParseUser) obj.get("idJoueur");

        firebaseLog.append("Rec. CI pour idJ : " + idJoueur.getObjectId() + " (" + obj.getObjectId() + ")");

        // On ne traite que les cloudInteraction qui ne sont pas creees par soi meme
        if (!idJoueur.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
            // On regarde si la donnee est deja presente en box, auquel cas on l'ignore

            String objectIdCloudInteraction = obj.getObjectId();
            try {
                CloudInteraction cloudInteractionPresente;
                // findUnique gives null when no local row has this objectId and throws
                // NonUniqueResultException when several do; the catch turns that case into a
                // RuntimeException.
                cloudInteractionPresente = CloudInteraction.getBox().query()
                    .equal(CloudInteraction_.objectId, objectIdCloudInteraction,QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                        .findUnique();

            // Only an objectId unknown locally is rebuilt and stored, so a repeated event for the
            // same object adds no second row.
            if (cloudInteractionPresente == null) {
                ParseObject idPartieServeur = (ParseObject) obj.get("idPartie");
                String idInteraction = (String) obj.get("interaction");
                JsonString jsonDonneesAssociees = new JsonString((String) obj.get("jsonDonneesAssociees"));
                Long timestampServeur = (Long) obj.get("timestampServeur");
                Long timestampSmartphone = (Long)obj.get("timestamp");
                Integer idLocalSurSmartphone = (Integer) obj.get("idLocalSurSmartphone");
                Integer typeInteractionValeur = (Integer) obj.get("typeInteraction");
                // The cast unboxes the value, so the server object has to carry this flag.
                boolean estUneInteractionAutomatique = (boolean) obj.get("estUneInteractionAutomatique");

                firebaseLog.append("CI objId : " + objectIdCloudInteraction + " idPar: " + idPartieServeur.getObjectId() + ", ");
                firebaseLog.append(" int: " + idInteraction + ", ");
                firebaseLog.append(" time: " + timestampServeur + ", ");
                firebaseLog.append(" type: " + typeInteractionValeur + " ");

                // Inconnue stays the result when no enum constant's getId() equals the received
                // typeInteraction value.
                CloudInteraction.TypeCloudInteraction typeCloudInteractionFinal = CloudInteraction.TypeCloudInteraction.Inconnue;
                for (CloudInteraction.TypeCloudInteraction typeCloudInteraction : CloudInteraction.TypeCloudInteraction.values()) {
                    if (typeCloudInteraction.getId() == typeInteractionValeur) {
                        typeCloudInteractionFinal = typeCloudInteraction;
                        break;
                    }
                }

                // The local row keeps both timestamps together with the server objectId, which is
                // the key the lookup above searches on.
                CloudInteraction cloudInteractionRecue = new CloudInteraction(objectIdCloudInteraction, idPartieServeur.getObjectId(), idJoueur.getObjectId(), typeCloudInteractionFinal, timestampServeur, timestampSmartphone, idInteraction, jsonDonneesAssociees, estUneInteractionAutomatique, idLocalSurSmartphone);

                // On la stocke donc en base
                CloudInteraction.putInBoxIfNotPresent(cloudInteractionRecue);
            } else {
                // A row already present is left untouched; whether it was played only changes the
                // warning and log text.
                if (cloudInteractionPresente.getaEteJouee()) {
                    Log.w(LOG_TAG, "CallbackAbtCloudInteraction : recuperation d'une cloud interaction de type " + cloudInteractionPresente.getTypeInteraction() + " deja presente en base et ayant deja ete jouee (" + cloudInteractionPresente.getObjectId() + ")");
                    firebaseLog.append("CI deja pres. et deja jouee (objId " + objectIdCloudInteraction + ")");
                } else {
                    Log.w(LOG_TAG, "CallbackAbtCloudInteraction : recuperation d'une cloud interaction de type " + cloudInteractionPresente.getTypeInteraction() + " deja presente en base (" + cloudInteractionPresente.getObjectId() + ")");
                    firebaseLog.append("CI deja pres. mais non jouee (objId " + objectIdCloudInteraction + ")");
                }
            }
        } catch (NonUniqueResultException e) {
                // The rethrow carries the CloudInteraction objectId, the receiving player and the
                // current user, so the duplicate can be traced.
                throw new RuntimeException( e.getMessage() +  " # CI : " + objectIdCloudInteraction + " # idJoueur : " + idJoueur.getObjectId() + " # idUser : " + ParseUser.getCurrentUser().getObjectId());
            }

        }

        // Reached on every path, including events for the current user, so each event yields
        // exactly one log entry.
        firebaseLog.append("fin recp CI.");
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ",firebaseLog.toString());
    }
}
