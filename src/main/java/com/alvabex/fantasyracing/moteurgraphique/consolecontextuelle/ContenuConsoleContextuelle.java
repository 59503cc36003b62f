/*
 * Contract for one kind of contextual-console content: init binds it to its console, it names its
 * information type, shows or hides information, reports whether clicks were handled, and sets
 * opacity.
 */
package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;

public interface ContenuConsoleContextuelle
{
    void init(ConsoleContextuelle console);

    InfosContextuelles.TypeInformationsContextuelle getTypeContenu();

    void afficher(InfosContextuelles infosContextuelles);

    void masquer();

    boolean clic(SPoint coordonneesClic);

    boolean doubleClic(SPoint coordonneesClic);

    void switchTransparence(int opaciteVoulue);
}
