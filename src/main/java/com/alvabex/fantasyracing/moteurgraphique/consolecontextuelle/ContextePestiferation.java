/*
 * Shows the pestiferation entry in the contextual console: a title beside its icon, plus up to two
 * coloured lines on affected opponents and teammates. afficher builds those lines from the first
 * four informations and leaves a line null when its count is 0 or less. draw skips null lines and
 * moves the teammate line up when the opponent line is absent. A click on the details sprite, as
 * with the other contexts, sets a flag that the next update turns into logged detail strings.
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

public class ContextePestiferation extends AbstractContexteConsoleContextuelle {

    /**
     * Top of the first impact line below the console's top edge, set to 0.2 × the console sprite
     * height.
     */
    private int decalageVertTexteImpact;
    private String titre, txtAdvsImpactesDetails, txtCoequipiersImpactesDetails;

    /**
     * Static, so all instances share these format strings and load them once.
     */
    private static String TXT_ADV_IMPACTES, TXT_COEQ_IMPACTES, TXT_ADV_IMPACTES_DETAILS, TXT_COEQ_IMPACTES_DETAILS;

    private boolean clicATraiter = false;

    public ContextePestiferation(ConsoleContextuelle consoleContextuelle, Canvas canvas) {
        super(consoleContextuelle, canvas);
    }

    @Override
    public void init(ConsoleContextuelle consoleContextuelle) {
        super.init(consoleContextuelle);
        titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.regle_spe_pestifere_nom_nohtml);
        // The first string alone decides whether the four are loaded, since all four are set
        // together.
        if (TXT_ADV_IMPACTES == null) {
            TXT_ADV_IMPACTES = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_pestiferation_adv_impactes);
            TXT_COEQ_IMPACTES = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_pestiferation_coequipiers_impactes);
            TXT_ADV_IMPACTES_DETAILS = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_pestiferation_adv_impactes_details);
            TXT_COEQ_IMPACTES_DETAILS = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_pestiferation_coequipiers_impactes_details);
        }

        decalageVertTexteImpact = Math.round(getConsoleContextuelle().getHauteurSpriteConsole() * 0.2f);
    }

    @Override
    protected ActionDoubleClic actionDoubleClic() {
        return ActionDoubleClic.FermerContexte;
    }

    @Override
    protected List<String> getListeFichiersJsons() {
        List<String> jsonObjects = super.getListeFichiersJsons();
        jsonObjects.add(0, "layouts/contexte_pestiferation.json");
        return jsonObjects;
    }

    @Override
    protected void chargerTextures() {
    }



    @Override
    public void afficher(InfosContextuelles infosContextuelles) {
        super.afficher(infosContextuelles);

        // Entry 0 decides the opponent line and is formatted with entry 2. For [3, 0, 5, 0], the
        // opponent text uses 3 and 5 and the teammate text is null. Math.toIntExact throws
        // ArithmeticException if a value is outside int range.
        if (Math.toIntExact(infosContextuelles.getListeInformations().get(0)) > 0) {
            txtAdvsImpactesDetails = String.format(TXT_ADV_IMPACTES_DETAILS, Math.toIntExact(infosContextuelles.getListeInformations().get(0).longValue()), Math.toIntExact(infosContextuelles.getListeInformations().get(2).longValue()));
        } else {
            txtAdvsImpactesDetails = null;
        }

        // Entry 1 is always read, so the list needs at least two entries. Four are needed when
        // entry 1 is positive.
        if (Math.toIntExact(infosContextuelles.getListeInformations().get(1)) > 0) {
            txtCoequipiersImpactesDetails = String.format(TXT_COEQ_IMPACTES_DETAILS, Math.toIntExact(infosContextuelles.getListeInformations().get(1).longValue()), Math.toIntExact(infosContextuelles.getListeInformations().get(3).longValue()));
        } else {
            txtCoequipiersImpactesDetails = null;
        }
    }

    @Override
    public void update() {
        super.update();

        if (clicATraiter) {
            clicATraiter = false;
            int numeroInfo = 1;
            // Logs contexte_details_pestiferation_1, _2, … until a name gives null.
            String info = getStringResourceByName("contexte_details_pestiferation_" + numeroInfo++);
            while (info != null) {
                getConsoleContextuelle().getMoteurGraphique().logDansConsoleInformative(info, false);
                info = getStringResourceByName("contexte_details_pestiferation_" + numeroInfo++);
            }
        }

    }

    @Override
    public void draw() {
        super.draw();

        SpriteContexte spriteIcPestifération = spritesContexte.get("iconePestiferation");

        float posYBase = backgroundContexte.getPosition().y + getDecalageYTexteTitreInfos() * 2;
        getPrinter().drawText(this.titre, spriteIcPestifération.getSprite().getPosition().x + spriteIcPestifération.getSprite().getWidth() + getDecalageXTexteTitreInfos(), posYBase, getTitreInfosMaxWidth(), false);

        // Extra downward shift for the teammate block, non-zero only when the opponent block was
        // drawn above it.
        int hauteurLigneSupp = 0;

        if (txtAdvsImpactesDetails != null) {
            getPrinter().setTextColor(COLOR_GREEN);
            getSmallTextPrinter().setTextColor(COLOR_GREEN);

            // The label is drawn with the small printer at getDixPctLargeurConsole() from the left
            // edge. Its value sits one SMALL_TEXT_SIZE_IN_PX lower, at four times that x offset.
            getSmallTextPrinter().drawText(TXT_ADV_IMPACTES, getConsoleContextuelle().getPosition().x + getDixPctLargeurConsole(), getConsoleContextuelle().getPosition().y + decalageVertTexteImpact, getTexteLargeurConsoleMaxWidth(), false);
            getPrinter().drawText(txtAdvsImpactesDetails, getConsoleContextuelle().getPosition().x + getDixPctLargeurConsole() * 4, getConsoleContextuelle().getPosition().y + decalageVertTexteImpact + SMALL_TEXT_SIZE_IN_PX, getTexteLargeurConsoleMaxWidth(), false);

            // Pushes the teammate block down by SMALL_TEXT_SIZE_IN_PX_25 so the two blocks don't
            // overlap.
            hauteurLigneSupp += SMALL_TEXT_SIZE_IN_PX_25;
        }

        if (txtCoequipiersImpactesDetails != null) {
            // The teammate block uses red, the opponent block green, on both printers.
            getPrinter().setTextColor(COLOR_RED);
            getSmallTextPrinter().setTextColor(COLOR_RED);

            // Without an opponent line, this block takes the first slot at
            // decalageVertTexteImpact.
            getSmallTextPrinter().drawText(TXT_COEQ_IMPACTES, getConsoleContextuelle().getPosition().x + getDixPctLargeurConsole(), getConsoleContextuelle().getPosition().y + decalageVertTexteImpact + hauteurLigneSupp, getTexteLargeurConsoleMaxWidth(), false);
            getPrinter().drawText(txtCoequipiersImpactesDetails, getConsoleContextuelle().getPosition().x + getDixPctLargeurConsole() * 4, getConsoleContextuelle().getPosition().y + decalageVertTexteImpact + SMALL_TEXT_SIZE_IN_PX + hauteurLigneSupp, getTexteLargeurConsoleMaxWidth(), false);
        }

        // Only the main printer is set back to black here.
        getPrinter().setTextColor(Color.BLACK);
    }

    @Override
    protected boolean clicCorpsContexte(SPoint coordonneesClic) {

        SpriteContexte spriteDetails = spritesContexte.get("detailsPestiferation");

        // The flag is set only if the details sprite is shown and was hit, and the next update
        // consumes it.
        if (spriteDetails.isAfficheDsContexte() && spriteDetails.getSprite().contientPoint(coordonneesClic)) {
            clicATraiter = true;
        }

        return clicATraiter;
    }

    @Override
    protected boolean doubleClicCorpsContexte(SPoint coordonneesClic) {
        // On referme n'importe où après un double clic
        getConsoleContextuelle().masquerInfosContextuelles(getInfosContextuelles());
        // Closes on a double click anywhere and always reports it as handled.
        return true;
    }

    @Override
    public void finDePartie() {
        super.finDePartie();
    }

    @Override
    public InfosContextuelles.TypeInformationsContextuelle getTypeContenu() {
        return InfosContextuelles.TypeInformationsContextuelle.Pestiferation;
    }

}
