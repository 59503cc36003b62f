/*
 * Shows the infection trap entry in the contextual console: a title beside the trap icon, a red
 * description centred under it, and more text on request. init loads both strings from resources
 * and sets the vertical offset that draw uses for the description. A single click on the details
 * sprite only sets a flag. The next update clears that flag and writes the numbered detail strings
 * to the information console. A double click anywhere closes the entry.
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

public class ContexteInfection extends AbstractContexteConsoleContextuelle {

    /**
     * Vertical offset of the red description from the console's top edge. init sets it to 0.6 ×
     * the console sprite height, so a 100 px sprite gives 60.
     */
    private int decalageVertTexteDetails;
    private String titre, details;

    /**
     * Set by clicCorpsContexte and cleared by the next update, so each accepted click logs the
     * details once.
     */
    private boolean clicATraiter = false;

    /**
     * Horizontal offset that centres the description on the details sprite. It is computed on the
     * first draw, and 0 means not yet computed.
     */
    private int widthTxtDetails = 0;

    public ContexteInfection(ConsoleContextuelle consoleContextuelle, Canvas canvas) {
        super(consoleContextuelle, canvas);
    }

    @Override
    public void init(ConsoleContextuelle consoleContextuelle) {
        super.init(consoleContextuelle);
        titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.regle_spe_infecte_nom_nohtml);
        details = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.piege_infecte);
        decalageVertTexteDetails = Math.round(getConsoleContextuelle().getHauteurSpriteConsole() * 0.6f);
    }

    @Override
    protected ActionDoubleClic actionDoubleClic() {
        return ActionDoubleClic.FermerContexte;
    }

    @Override
    protected List<String> getListeFichiersJsons() {
        List<String> jsonObjects = super.getListeFichiersJsons();
        // Index 0 puts this layout ahead of the files the base class returns.
        jsonObjects.add(0, "layouts/contexte_piege_infecte.json");
        return jsonObjects;
    }

    @Override
    protected void chargerTextures() {
    }

    @Override
    public void afficher(InfosContextuelles infosContextuelles) {
        super.afficher(infosContextuelles);
    }

    @Override
    public void update() {
        super.update();

        if (clicATraiter) {
            clicATraiter = false;
            // Reads contexte_details_piege_infecte_1, _2, … in turn and logs each one, stopping at
            // the first name that yields null. If _1 yields null, nothing is logged.
            int numeroInfo = 1;
            String info = getStringResourceByName("contexte_details_piege_infecte_" + numeroInfo++);
            while (info != null) {
                getConsoleContextuelle().getMoteurGraphique().logDansConsoleInformative(info, false);
                info = getStringResourceByName("contexte_details_piege_infecte_" + numeroInfo++);
            }
        }

    }

    @Override
    public void draw() {
        super.draw();

        SpriteContexte spriteIcPestifération = spritesContexte.get("iconePiege");
        SpriteContexte spriteDetails = spritesContexte.get("detailsInfection");

        float posYBase = backgroundContexte.getPosition().y + getDecalageYTexteTitreInfos() * 2;

        // The title starts right of the trap icon, at twice the title Y offset below the
        // background's top edge.
        getPrinter().drawText(this.titre, spriteIcPestifération.getSprite().getPosition().x + spriteIcPestifération.getSprite().getWidth() + getDecalageXTexteTitreInfos(), posYBase, getTitreInfosMaxWidth(), false);

        // On calcule d'abord la largeur du texte
        if (widthTxtDetails == 0) {
            // Half of the sprite width minus the x value returned by the measuring call. For a 300
            // px sprite and a returned 200, that gives (300 − 200) / 2 = 50. A result that rounds
            // to 0 looks uncomputed, so it is computed again on later draws.
            widthTxtDetails = Math.round((spriteDetails.getSprite().getWidth() - getPrinter().drawText(this.details, getConsoleContextuelle().getPosition().x + getDixPctLargeurConsole(), getConsoleContextuelle().getPosition().y + decalageVertTexteDetails, getTexteLargeurConsoleMaxWidth(), true, false).x) / 2.0f);
        }

        // The description is drawn in red, then the printer goes back to black so text drawn after
        // it with this printer is not red.
        setPrinterDetails(COLOR_RED, null);

        getPrinter().drawText(this.details, getConsoleContextuelle().getPosition().x + widthTxtDetails, getConsoleContextuelle().getPosition().y + decalageVertTexteDetails, getTexteLargeurConsoleMaxWidth(), false);

        setPrinterDetails(Color.BLACK, null);

    }

    @Override
    protected boolean clicCorpsContexte(SPoint coordonneesClic) {

        SpriteContexte spriteDetails = spritesContexte.get("detailsInfection");

        // Clicks count only while the details sprite is shown in the context and contains the
        // point.
        if (spriteDetails.isAfficheDsContexte() && spriteDetails.getSprite().contientPoint(coordonneesClic)) {
            clicATraiter = true;
        }

        // Returns the flag, so this stays true while an earlier click is still waiting for update.
        return clicATraiter;
    }

    @Override
    protected boolean doubleClicCorpsContexte(SPoint coordonneesClic) {
        // On referme n'importe où après un double clic
        getConsoleContextuelle().masquerInfosContextuelles(getInfosContextuelles());
        // Always reports the double click as handled.
        return true;
    }

    @Override
    public void finDePartie() {
        super.finDePartie();
    }

    @Override
    public InfosContextuelles.TypeInformationsContextuelle getTypeContenu() {
        return InfosContextuelles.TypeInformationsContextuelle.Infection;
    }
}
