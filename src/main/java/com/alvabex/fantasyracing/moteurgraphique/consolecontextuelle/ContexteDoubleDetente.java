/*
 * Renders the contextual-console panel for the PiegeADoubleDetente information type. The title
 * goes beside the trap icon, and the red detail text is placed from the console position, offset
 * by getDixPctLargeurConsole() and by a vertical offset computed once in init. Clicks on the
 * visible detailsPestiferation sprite set a flag; the next update turns that flag into the
 * numbered help lines on the informative console. A double-click hides the panel.
 */
package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import android.graphics.Canvas;
import android.graphics.Color;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.contexte.AbstractContexteConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.contexte.SpriteContexte;

import java.util.List;

public class ContexteDoubleDetente extends AbstractContexteConsoleContextuelle
{
    private String titre;
    private String details;
    private int decalageVertTexteImpact;
    private boolean clicATraiter = false;

    public ContexteDoubleDetente(ConsoleContextuelle consoleContextuelle, Canvas canvas)
    {
        super(consoleContextuelle, canvas);
    }

    @Override
    public void init(ConsoleContextuelle console)
    {
        super.init(console);
        titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.piege);
        details = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.double_detente);
        // Uses 60% of the console sprite height: a 200 px sprite gives round(120.0) = 120, which
        // is the detail text's offset below the console top.
        decalageVertTexteImpact = Math.round((getConsoleContextuelle().getHauteurSpriteConsole())*0.6f);
    }

    @Override
    protected ActionDoubleClic actionDoubleClic()
    {
        return ActionDoubleClic.FermerContexte;
    }

    @Override
    protected List<String> getListeFichiersJsons()
    {
        var jsonObjects = super.getListeFichiersJsons();
        jsonObjects.add(0, "layouts/contexte_double_detente.json");
        return jsonObjects;
    }

    @Override
    protected void chargerTextures()
    {

    }

    @Override
    public InfosContextuelles.TypeInformationsContextuelle getTypeContenu()
    {
        return InfosContextuelles.TypeInformationsContextuelle.PiegeADoubleDetente;
    }

    @Override
    public void afficher(InfosContextuelles infosContextuelles)
    {
        super.afficher(infosContextuelles);
    }

    @Override
    public void update()
    {
        super.update();

        if(clicATraiter)
        {
            // Cleared before logging so each click logs the help lines once.
            clicATraiter = false;

            // Affiche les lignes d'aide numérotées tant qu'elles existent
            int indexInfo = 1;
            // Keys _1, _2, ... are logged in order until a lookup returns null.
            String info = getStringResourceByName("contexte_details_double_detente_" + indexInfo);

            while(info != null)
            {
                getConsoleContextuelle().getMoteurGraphique().logDansConsoleInformative(info, false);
                info = getStringResourceByName("contexte_details_double_detente_" + ++indexInfo);
            }
        }
    }

    @Override
    public void draw()
    {
        super.draw();

        SpriteContexte spriteIcPiege = spritesContexte.get("iconePiege");
        // The title baseline is twice the title offset below the background top; its x is the
        // icon's right edge plus the title gap.
        var posYBase = backgroundContexte.getPosition().y + getDecalageYTexteTitreInfos()*2;

        getPrinter().drawText(titre, spriteIcPiege.getSprite().getPosition().x + spriteIcPiege.getSprite().getWidth() + getDecalageXTexteTitreInfos(), posYBase, getTitreInfosMaxWidth(), false);

        // The detail text is drawn in red, then the colour goes back to black for the drawText
        // calls that follow.
        setPrinterDetails(COLOR_RED, null);
        getPrinter().drawText(details, getConsoleContextuelle().getPosition().x + getDixPctLargeurConsole(), getConsoleContextuelle().getPosition().y + decalageVertTexteImpact, getTexteLargeurConsoleMaxWidth(), false);
        setPrinterDetails(Color.BLACK, null);
    }

    @Override
    protected boolean clicCorpsContexte(SPoint coordonneesClic)
    {
        var spriteDetails = spritesContexte.get("detailsPestiferation");

        // Only a hit on the details sprite while it is shown sets the flag; a miss leaves it
        // unchanged, so true is returned while an earlier click waits for update.
        if(spriteDetails.isAfficheDsContexte() && spriteDetails.getSprite().contientPoint(coordonneesClic))
        {
            clicATraiter = true;
        }

        return clicATraiter;
    }

    @Override
    protected boolean doubleClicCorpsContexte(SPoint coordonneesClic)
    {
        // Any double-click in the body closes the panel, regardless of the point.
        getConsoleContextuelle().masquerInfosContextuelles(getInfosContextuelles());
        return true;
    }

    @Override
    public void finDePartie()
    {
        super.finDePartie();
    }
}
