/*
 * Gives tests raw HTTP access to the local server's Parse REST API, outside the app's own client.
 * Helpers such as creerCompte build a JSON body and go through requete. requete adds the
 * application id and master key headers, sends the body, and turns the reply into a JSONObject or
 * an IllegalStateException.
 */
package com.alvabex.fantasyracing;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Tests' side of the local server (stubs/server, started by tools/test.sh): REST calls with the master key, for what
 * a test sets up directly on the server, such as accounts (sign-up in the app stays behind the beta key).
 */
public final class ServeurLocal {

    /**
     * Read once when the class loads. Changing the system property later does not change this
     * constant.
     */
    public static final String URL = System.getProperty("fantasyracing.server.url", "http://127.0.0.1:1337/parse/");

    private ServeurLocal() {
    }

    /** A name no other test run has used, e.g. "joueur_l3k9x2a". */
    public static String nomUnique(String prefixe) {
        // System.nanoTime written in base 36, so two calls give different names whenever the clock
        // has moved between them.
        return prefixe + "_" + Long.toString(System.nanoTime(), 36);
    }

    /** Makes an account on the server; champs adds _User fields (e.g. {"nbPOs": 500}). Returns objectId and sessionToken. */
    public static JSONObject creerCompte(String nom, String motDePasse, String email, JSONObject champs) throws Exception {
        // Copies champs through its text form, so the puts below never touch the caller's object;
        // null gives an empty body.
        JSONObject corps = champs == null ? new JSONObject() : new JSONObject(champs.toString());
        // The fixed fields are put after champs, so they overwrite entries of the same name. Every
        // account gets Sexe 1.
        corps.put("username", nom).put("password", motDePasse).put("Sexe", 1);
        if (email != null) corps.put("email", email);
        return requete("POST", "users", corps);
    }

    /** One REST call with the master key, e.g. requete("PUT", "classes/StickyPartie/abc", {...}). */
    public static JSONObject requete(String methode, String chemin, JSONObject corps) throws Exception {
        // chemin is appended straight after URL, which ends with a slash, so chemin must not start
        // with one.
        HttpURLConnection connexion = (HttpURLConnection) new URL(URL + chemin).openConnection();
        connexion.setRequestMethod(methode);
        connexion.setRequestProperty("X-Parse-Application-Id", "fantasyracing");
        connexion.setRequestProperty("X-Parse-Master-Key", "fantasyracing-master");
        connexion.setRequestProperty("Content-Type", "application/json");
        // Output is opened only when there is a body; GET calls pass null.
        if (corps != null) {
            connexion.setDoOutput(true);
            try (OutputStream sortie = connexion.getOutputStream()) {
                sortie.write(corps.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request and waits for the reply. Codes of 400 and above are
        // read from the error stream, because getInputStream throws for them.
        int code = connexion.getResponseCode();
        try (InputStream entree = code < 400 ? connexion.getInputStream() : connexion.getErrorStream()) {
            String reponse = new String(entree.readAllBytes(), StandardCharsets.UTF_8);
            // The server's reply text goes into the exception, so a failing test shows the
            // server's reason.
            if (code >= 400) throw new IllegalStateException(methode + " " + chemin + ": " + code + " " + reponse);
            return new JSONObject(reponse);
        }
    }
}
