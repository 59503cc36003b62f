/*
 * Keeps the handlers of one subscription in copy-on-write lists, so a handler added during a
 * dispatch loop is seen only from the next call; the package-private methods run each handler of
 * the matching kind in the order added, and event handlers only for the event they were registered
 * with.
 */
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ParseLiveQuery-Android's SubscriptionHandling (com.parse.livequery is not served):
 * the handlers of one subscription, called by ParseLiveQueryClient on the socket's thread.
 */
public class SubscriptionHandling<T extends ParseObject> {

    public enum Event {CREATE, ENTER, UPDATE, LEAVE, DELETE}

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    public interface HandleErrorCallback<T extends ParseObject> {
        void onError(ParseQuery<T> query, LiveQueryException exception);
    }

    public interface HandleSubscribeCallback<T extends ParseObject> {
        void onSubscribe(ParseQuery<T> query);
    }

    public interface HandleUnsubscribeCallback<T extends ParseObject> {
        void onUnsubscribe(ParseQuery<T> query);
    }

    final ParseQuery<T> query;
    final int requestId;
    private final List<Map.Entry<Event, HandleEventCallback<T>>> eventCallbacks = new CopyOnWriteArrayList<>();
    private final List<HandleErrorCallback<T>> errorCallbacks = new CopyOnWriteArrayList<>();
    private final List<HandleSubscribeCallback<T>> subscribeCallbacks = new CopyOnWriteArrayList<>();
    private final List<HandleUnsubscribeCallback<T>> unsubscribeCallbacks = new CopyOnWriteArrayList<>();

    SubscriptionHandling(ParseQuery<T> query, int requestId) {
        this.query = query;
        this.requestId = requestId;
    }

    public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        eventCallbacks.add(new AbstractMap.SimpleEntry<>(event, callback));
        return this;
    }

    public SubscriptionHandling<T> handleError(HandleErrorCallback<T> callback) {
        errorCallbacks.add(callback);
        return this;
    }

    public SubscriptionHandling<T> handleSubscribe(HandleSubscribeCallback<T> callback) {
        subscribeCallbacks.add(callback);
        return this;
    }

    public SubscriptionHandling<T> handleUnsubscribe(HandleUnsubscribeCallback<T> callback) {
        unsubscribeCallbacks.add(callback);
        return this;
    }

    @SuppressWarnings("unchecked")
    void evenement(Event event, ParseObject object) {
        for (Map.Entry<Event, HandleEventCallback<T>> callback : eventCallbacks) {
            if (callback.getKey() == event)
                callback.getValue().onEvent(query, (T) object);
        }
    }

    void erreur(LiveQueryException exception) {
        for (HandleErrorCallback<T> callback : errorCallbacks)
            callback.onError(query, exception);
    }

    void abonne() {
        for (HandleSubscribeCallback<T> callback : subscribeCallbacks)
            callback.onSubscribe(query);
    }

    void desabonne() {
        for (HandleUnsubscribeCallback<T> callback : unsubscribeCallbacks)
            callback.onUnsubscribe(query);
    }
}
