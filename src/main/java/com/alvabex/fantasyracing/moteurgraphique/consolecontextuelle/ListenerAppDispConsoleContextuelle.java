package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

/**
 * Used to show or hide every tab together with the console.
 */
public interface ListenerAppDispConsoleContextuelle {


    // Appelé lorsque la console contextuelle apparaît
    void surApparitionConsoleContextuelle();

    // Appelé lorsque la console contextuelle disparaît
    void surDisparitionConsoleContextuelle();

}
