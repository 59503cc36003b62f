/*
 * The notification carries the property key only, so the observer must read the value itself.
 */
package com.alvabex.fantasyracing.activities.utils;

@FunctionalInterface
public interface ProprietesGlobalesObserver {

    public void notifierNouvelleValeurPropriete(ProprietesGlobales.ListeProprieteObservables propriete);

}
