/*
 * Process-wide singleton that holds the IDs of games not yet started and tells subscribed
 * observers when that set changes. Observers register per property in a map from the property enum
 * to a list of observers. Each add or remove that actually changes the list notifies the observers
 * of NOMBRE_PARTIES_NON_DEMARREES. They then read the new count through the getter.
 */
package com.alvabex.fantasyracing.activities.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProprietesGlobales {

    private final Map<ListeProprieteObservables, List<ProprietesGlobalesObserver>> observers = new HashMap<>();
    private List<String> listePartiesNonDemarrees = new ArrayList<>();

    private ProprietesGlobales() {
    }

    /**
     * Adding an ID that is already present changes nothing and sends no notification. The
     * notification passes only the property key, not the new value.
     */
    public void ajouterPartieNonDemarree(String objectIdPartie) {
        if (!listePartiesNonDemarrees.contains(objectIdPartie)) {
            this.listePartiesNonDemarrees.add(objectIdPartie);
            List<ProprietesGlobalesObserver> listObservers = observers.get(ListeProprieteObservables.NOMBRE_PARTIES_NON_DEMARREES);
            if (listObservers != null) {
                listObservers.stream().forEach(o -> o.notifierNouvelleValeurPropriete(ListeProprieteObservables.NOMBRE_PARTIES_NON_DEMARREES));
            }
        }
    }

    /**
     * Removal uses equals, so an equal String with a different identity still matches.
     */
    public void retirerPartieNonDemarree(String objectIdPartie) {
        if (this.listePartiesNonDemarrees.contains(objectIdPartie)) {
            this.listePartiesNonDemarrees.remove(objectIdPartie);
            List<ProprietesGlobalesObserver> listObservers = observers.get(ListeProprieteObservables.NOMBRE_PARTIES_NON_DEMARREES);
            if (listObservers != null) {
                listObservers.stream().forEach(o -> o.notifierNouvelleValeurPropriete(ListeProprieteObservables.NOMBRE_PARTIES_NON_DEMARREES));
            }
        }
    }

    /**
     * Returns the number of stored IDs, not the list itself.
     */
    public int getListePartiesNonDemarrees() {
        return this.listePartiesNonDemarrees.size();
    }

    /**
     * No duplicate check is made. Subscribing the same observer twice to a property adds it twice,
     * and it is then notified twice per change.
     */
    public void abonnement(ProprietesGlobalesObserver obs, List<ListeProprieteObservables> proprietes) {
        for (ListeProprieteObservables prop : proprietes) {
            if (observers.containsKey(prop)) {
                observers.get(prop).add(obs);
            } else {
                List<ProprietesGlobalesObserver> listAAjouter = new ArrayList<>();
                listAAjouter.add(obs);
                observers.put(prop, listAAjouter);
            }
        }
    }

    /**
     * Scans every property's list. ArrayList.remove drops only the first matching entry, so an
     * observer subscribed twice stays subscribed once.
     */
    public void desabonnement(ProprietesGlobalesObserver obs) {
        for (List<ProprietesGlobalesObserver> obsList : observers.values()) {
            obsList.remove(obs);
        }
    }

    public static ProprietesGlobales getInstance() {
        // The holder class is initialised on the first call here, and the JVM creates the instance
        // exactly once.
        return ProprieteGlobaleInit.instance;
    }

    public enum ListeProprieteObservables {
        NOMBRE_PARTIES_NON_DEMARREES
    }

    private static class ProprieteGlobaleInit {
        private static final ProprietesGlobales instance = new ProprietesGlobales();
    }
}
