/*
 * Renders the AimeLesCadeaux panel of the contextual console. init reads the title string once,
 * getListeFichiersJsons puts this panel's layout ahead of the parent's files, and draw writes the
 * title to the right of the icon sprite. A click on the visible details sprite only sets a flag.
 * The next update consumes that flag by logging the numbered help strings to the informative
 * console. A double-click anywhere in the body hides this information.
 */
package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import android.graphics.Canvas;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.contexte.AbstractContexteConsoleContextuelle;

import java.util.List;

public class ContexteAimeLesCadeaux extends AbstractContexteConsoleContextuelle
{
    private String titre;
    /**
     * Set by clicCorpsContexte and cleared by update, which then logs the help text once per
     * click.
     */
    boolean clicATraiter = false;

    public ContexteAimeLesCadeaux(ConsoleContextuelle consoleContextuelle, Canvas canvas)
    {
        super(consoleContextuelle, canvas);
    }

    @Override
    public void init(ConsoleContextuelle console)
    {
        super.init(console);
        titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.regle_spe_aime_les_kdos_nom_nohtml);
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
        // Index 0 puts this layout before every file from the parent; the parent's list must be
        // modifiable, or add throws UnsupportedOperationException.
        jsonObjects.add(0, "layouts/contexte_aime_les_cadeaux.json");
        return jsonObjects;
    }

    @Override
    protected void chargerTextures()
    {

    }

    @Override
    public InfosContextuelles.TypeInformationsContextuelle getTypeContenu()
    {
        return InfosContextuelles.TypeInformationsContextuelle.AimeLesCadeaux;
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
            clicATraiter = false;

            // Affiche les lignes d'aide numérotées tant qu'elles existent
            int indexInfo = 1;
            // Keys run _1, _2, ... and the loop stops at the first name that resolves to null;
            // with _1 and _2 defined, two lines are logged and the lookup of _3 ends it.
            String info = getStringResourceByName("contexte_details_aime_les_kdos_" + indexInfo);

            while(info != null)
            {
                getConsoleContextuelle().getMoteurGraphique().logDansConsoleInformative(info, false);
                info = getStringResourceByName("contexte_details_aime_les_kdos_" + ++indexInfo);
            }
        }
    }

    @Override
    public void draw()
    {
        super.draw();

        var spriteIcone = spritesContexte.get("iconeAimeLesCadeaux");
        // The title baseline sits twice the title offset below the top of the background; its x is
        // the icon's right edge plus the title gap.
        var posYBase = backgroundContexte.getPosition().y + getDecalageYTexteTitreInfos()*2;

        getPrinter().drawText(titre, spriteIcone.getSprite().getPosition().x + spriteIcone.getSprite().getWidth() + getDecalageXTexteTitreInfos(), posYBase, getTitreInfosMaxWidth(), false);
    }

    @Override
    protected boolean clicCorpsContexte(SPoint coordonneesClic)
    {
        var spriteDetails = spritesContexte.get("detailsAimeLesCadeaux");

        // A hit counts only while the details sprite is shown in this context; a miss leaves the
        // flag as it was, so true is still returned while an earlier click waits for update.
        if(spriteDetails.isAfficheDsContexte() && spriteDetails.getSprite().contientPoint(coordonneesClic))
        {
            clicATraiter = true;
        }

        return clicATraiter;
    }

    @Override
    protected boolean doubleClicCorpsContexte(SPoint coordonneesClic)
    {
        // Any double-click in the body closes this panel, whatever the point.
        getConsoleContextuelle().masquerInfosContextuelles(getInfosContextuelles());
        return true;
    }

    @Override
    public void finDePartie()
    {
        super.finDePartie();
    }
}
