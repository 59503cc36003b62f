package com.alvabex.fantasyracing.moteurgraphique.consoleinformative;

/**
 * ConsoleInformative calls the start methods when a scroll is triggered and the end methods from
 * update() once it completes.
 */
public interface ListenerAppDispConsoleInformative {
    /**
     * Appelé lorsque la console informative a complètement apparu
     */
    void surFinApparitionConsole();
    /**
     * Appelé lorsque la console informative a complètement disparu
     */
    void surFinDisparitionConsole();
    /**
     * Appelé au début de l'apparition de la console informative
     */
    void surDebutApparitionConsole();
    /**
     * Appelé au début de la disparition de la console informative
     */
    void surDebutDisparitionConsole();
}
