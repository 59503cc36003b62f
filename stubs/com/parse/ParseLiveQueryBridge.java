package com.parse;

import org.json.JSONObject;

/**
 * Stand-in helper, not part of the Parse SDK: the LiveQuery stand-in (com.parse.livequery) reads
 * through it what Parse 1.17.3 keeps package-private (keys, a query's where clause, decoding).
 */
public final class ParseLiveQueryBridge {

    public static String applicationId() {
        return ParsePlugins.get().applicationId();
    }

    public static String clientKey() {
        return ParsePlugins.get().clientKey();
    }

    /**
     * The query's constraints as the REST API writes them, pointers as {"__type":"Pointer",...}.
     */
    public static JSONObject where(ParseQuery<?> query) {
        return (JSONObject) PointerEncoder.get().encode(query.getBuilder().build().constraints());
    }

    /**
     * An object sent by the server, of the subclass registered for its class (ParseUser for _User).
     */
    public static ParseObject fromJSON(JSONObject json) {
        return ParseObject.fromJSON(json, json.optString("className", null), ParseDecoder.get());
    }
}
