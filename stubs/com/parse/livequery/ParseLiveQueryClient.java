package com.parse.livequery;

import com.parse.ParseLiveQueryBridge;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for ParseLiveQuery-Android's client (com.parse.livequery is not served): speaks the
 * Parse LiveQuery protocol over an okhttp WebSocket. It connects with the application id and
 * client key of Parse.initialize and the current user's session token, subscribes a query's class
 * and where clause, and hands subscribe, error, unsubscribe and object events to the query's
 * SubscriptionHandling. Listeners and handlers are called on the socket's thread.
 */
public class ParseLiveQueryClient {

    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }

    private static final OkHttpClient okHttpClient = new OkHttpClient();

    private final URI uri;
    private final List<ParseLiveQueryClientCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new ConcurrentHashMap<>();
    private int requestIdCount = 0;
    private volatile WebSocket webSocket;
    /**
     * Set once the server has answered the connect message.
     */
    private boolean connected = false;

    private ParseLiveQueryClient(URI uri) {
        this.uri = uri;
    }

    public void registerListener(ParseLiveQueryClientCallbacks listener) {
        callbacks.add(listener);
    }

    public synchronized void connectIfNeeded() {
        if (webSocket == null) {
            connected = false;
            webSocket = okHttpClient.newWebSocket(new Request.Builder().url(uri.toString()).build(), new Ecouteur());
        }
    }

    public void disconnect() {
        WebSocket ancienWebSocket;
        synchronized (this) {
            ancienWebSocket = webSocket;
            webSocket = null;
            connected = false;
        }
        if (ancienWebSocket != null) {
            ancienWebSocket.close(1000, null);
            for (ParseLiveQueryClientCallbacks callback : callbacks)
                callback.onLiveQueryClientDisconnected(this, true);
        }
    }

    /**
     * Sent at once when connected, otherwise when the server acknowledges the connection.
     */
    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> subscriptionHandling = new SubscriptionHandling<>(query, ++requestIdCount);
        subscriptions.put(subscriptionHandling.requestId, subscriptionHandling);
        if (connected)
            envoyerAbonnement(subscriptionHandling);
        else
            connectIfNeeded();
        return subscriptionHandling;
    }

    /**
     * The handlers' onUnsubscribe runs when the server confirms.
     */
    public synchronized <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
        for (SubscriptionHandling<?> subscriptionHandling : subscriptions.values()) {
            if (subscriptionHandling.query == query) {
                if (connected)
                    envoyer(message("unsubscribe").put("requestId", subscriptionHandling.requestId));
                else
                    subscriptions.remove(subscriptionHandling.requestId);
            }
        }
    }

    private void envoyerAbonnement(SubscriptionHandling<?> subscriptionHandling) {
        Message requete = new Message()
                .put("className", subscriptionHandling.query.getClassName())
                .put("where", ParseLiveQueryBridge.where(subscriptionHandling.query));
        envoyer(message("subscribe")
                .put("requestId", subscriptionHandling.requestId)
                .put("query", requete)
                .put("sessionToken", sessionToken()));
    }

    private static String sessionToken() {
        ParseUser utilisateur = ParseUser.getCurrentUser();
        return utilisateur == null ? null : utilisateur.getSessionToken();
    }

    private static Message message(String op) {
        return new Message().put("op", op);
    }

    private synchronized void envoyer(Message message) {
        if (webSocket != null)
            webSocket.send(message.toString());
    }

    private void recevoir(JSONObject message) throws JSONException {
        String op = message.getString("op");
        SubscriptionHandling<?> subscriptionHandling = subscriptions.get(message.optInt("requestId", -1));
        switch (op) {
            case "connected":
                synchronized (this) {
                    connected = true;
                    // Subscriptions made before the connection, or before a reconnection.
                    for (SubscriptionHandling<?> enAttente : subscriptions.values())
                        envoyerAbonnement(enAttente);
                }
                for (ParseLiveQueryClientCallbacks callback : callbacks)
                    callback.onLiveQueryClientConnected(this);
                break;
            case "subscribed":
                if (subscriptionHandling != null)
                    subscriptionHandling.abonne();
                break;
            case "unsubscribed":
                if (subscriptionHandling != null) {
                    subscriptions.remove(subscriptionHandling.requestId);
                    subscriptionHandling.desabonne();
                }
                break;
            case "error":
                // A server error here becomes a plain LiveQueryException whose message holds the
                // error text and code, unlike ParseLiveQuery-Android, which reports it as
                // LiveQueryException.ServerReportedException with its code, error and reconnect
                // flag readable as fields.
                LiveQueryException erreur = new LiveQueryException(message.optString("error") + " (code " + message.optInt("code") + ")");
                if (subscriptionHandling != null) {
                    subscriptions.remove(subscriptionHandling.requestId);
                    subscriptionHandling.erreur(erreur);
                } else {
                    for (ParseLiveQueryClientCallbacks callback : callbacks)
                        callback.onLiveQueryError(this, erreur);
                }
                break;
            case "create":
            case "enter":
            case "update":
            case "leave":
            case "delete":
                if (subscriptionHandling != null)
                    subscriptionHandling.evenement(SubscriptionHandling.Event.valueOf(op.toUpperCase(Locale.ROOT)),
                            ParseLiveQueryBridge.fromJSON(message.getJSONObject("object")));
                break;
        }
    }

    /**
     * True when the socket was the current one, which is then forgotten.
     */
    private synchronized boolean perdu(WebSocket socket) {
        if (socket != webSocket)
            return false;
        webSocket = null;
        connected = false;
        return true;
    }

    /**
     * Reports only for the current socket: one that disconnect() dropped says nothing more.
     */
    private class Ecouteur extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            socket.send(message("connect")
                    .put("applicationId", ParseLiveQueryBridge.applicationId())
                    .put("clientKey", ParseLiveQueryBridge.clientKey())
                    .put("sessionToken", sessionToken())
                    .toString());
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (socket != webSocket)
                return;
            try {
                recevoir(new JSONObject(text));
            } catch (JSONException e) {
                for (ParseLiveQueryClientCallbacks callback : callbacks)
                    callback.onLiveQueryError(ParseLiveQueryClient.this, new LiveQueryException("Message LiveQuery illisible : " + text, e));
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (perdu(socket)) {
                for (ParseLiveQueryClientCallbacks callback : callbacks)
                    callback.onLiveQueryClientDisconnected(ParseLiveQueryClient.this, false);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (perdu(socket)) {
                for (ParseLiveQueryClientCallbacks callback : callbacks)
                    callback.onSocketError(ParseLiveQueryClient.this, t);
            }
        }
    }

    /**
     * A JSON message whose put takes no checked exception (the keys are never null).
     */
    private static class Message extends JSONObject {
        @Override
        public Message put(String name, Object value) {
            try {
                super.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        @Override
        public Message put(String name, int value) {
            return put(name, (Object) value);
        }
    }
}
