/*
 * Renders the contextual-console panel showing pieces used and owned and the resulting movement
 * range. afficher reads five Long values from the information list, builds the formatted texts and
 * picks the normal or warning background. draw then writes the title, the piece counts and the
 * advance text, centred by an offset that is measured once and cached until a text length changes.
 * Positions inside the details sprite are fractions of its size, fixed in init. Clicks on the
 * details sprite queue the numbered help lines for the next update, and a double-click hides the
 * panel.
 */
package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.renderscript.Float2;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.contexte.AbstractContexteConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.contexte.SpriteContexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;

import java.util.List;

public class ContexteAvancePieces extends AbstractContexteConsoleContextuelle
{
    private String titre;
    private String details;
    private int decalageVertTexteDetails;
    private boolean clicATraiter = false;

    /**
     * These offsets and widths are fractions of the detailsPiece sprite size, set in init and
     * added to that sprite's position in draw.
     */
    int maxWidthTxtPiecesUtils = 0;
    Float2 posTxtPiecesUtils = new Float2(0, 0);
    String detailsNbPiecesUtiliseesEtPossedees;

    int maxWidthTxtNbCases = 0;
    Float2 posTxtNbCases = new Float2(0, 0);
    int maxWidthTxtNbCasesWarning  = 0;
    Float2 posTxtNbCasesWarning = new Float2(0, 0);

    String detailsAvance = "";
    String detailsAvanceMax = "";
    /**
     * Horizontal offset that centres the advance text in the details sprite; 0 means draw must
     * measure it again.
     */
    private int widthTxtDetails = 0;

    int xPosTexteDetail;

    public ContexteAvancePieces(ConsoleContextuelle consoleContextuelle, Canvas canvas)
    {
        super(consoleContextuelle, canvas);
    }

    @Override
    public void init(ConsoleContextuelle console)
    {
        super.init(console);
        titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_util_pieces_titre);
        details = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.piege_infecte);

        // Needs the detailsPiece entry to be present once super.init has returned.
        SSprite spritePiegeSubi = spritesContexte.get("detailsPiece").getSprite();
        // For a 300 by 120 sprite this gives x 133.98, y 29.2 and a max width of round(162.0) =
        // 162.
        posTxtPiecesUtils.x = 0.4466f*spritePiegeSubi.getWidth();
        posTxtPiecesUtils.y = 0.2433f*spritePiegeSubi.getHeight();
        maxWidthTxtPiecesUtils = Math.round(0.54f*spritePiegeSubi.getWidth());

        posTxtNbCases.x = 0.3267f*spritePiegeSubi.getWidth();
        posTxtNbCases.y = 0.66f*spritePiegeSubi.getHeight();
        maxWidthTxtNbCases = Math.round(0.4033f*spritePiegeSubi.getWidth());

        posTxtNbCasesWarning.x = 0.1833f*spritePiegeSubi.getWidth();
        posTxtNbCasesWarning.y = 0.64f*spritePiegeSubi.getHeight();
        maxWidthTxtNbCasesWarning = Math.round(0.7366f*spritePiegeSubi.getWidth());

        decalageVertTexteDetails = Math.round((getConsoleContextuelle().getHauteurSpriteConsole())*0.6f);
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
        jsonObjects.add(0, "layouts/contexte_pieces.json");
        return jsonObjects;
    }

    @Override
    protected void chargerTextures()
    {

    }

    @Override
    public InfosContextuelles.TypeInformationsContextuelle getTypeContenu()
    {
        return InfosContextuelles.TypeInformationsContextuelle.PiecesNecessairesPourAvancer;
    }

    @Override
    public void afficher(InfosContextuelles infosContextuelles)
    {
        super.afficher(infosContextuelles);

        var spriteDetailsPieceBack = spritesContexte.get("detailsPieceBack");
        var spriteDetailsPieceBackWarning = spritesContexte.get("detailsPieceBackWarning");
        boolean avancementMax = false;

        // Informations : pièces à indiquer, portée, avancement max (1 = oui), pièces possédées, portée max
        long nbPiecesAIndiquer = ((long)infosContextuelles.getListeInformations().get(0));
        long porteeDeplacement = ((long)infosContextuelles.getListeInformations().get(1));
        if(((long)infosContextuelles.getListeInformations().get(2)) == 1)
        {
            avancementMax = true;
        }
        long nbPiecesPossede = ((long)infosContextuelles.getListeInformations().get(3));
        long porteeDeplacementMax = ((long)infosContextuelles.getListeInformations().get(4));

        detailsNbPiecesUtiliseesEtPossedees = String.format(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_util_pieces_nb_pieces), nbPiecesAIndiquer, nbPiecesPossede);

        // The previous texts are kept so the length check below can detect a change.
        var dernierDetailsAvance = detailsAvance;
        var dernierDetailsAvanceMax = detailsAvanceMax;

        // Exactly one piece uses the singular text; zero or several use the plural text formatted
        // with the range.
        if(nbPiecesAIndiquer == 1)
        {
            detailsAvance = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_util_pieces_singulier);
        }
        else
        {
            detailsAvance = String.format(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_util_pieces_pluriel), porteeDeplacement);
        }

        // Max advance shows the normal background and empties detailsAvanceMax, which draw reads
        // as the signal to draw the plain text. Otherwise the warning background is shown, and the
        // text is the advance text, a space, then the maximum-range sentence.
        if(avancementMax)
        {
            spriteDetailsPieceBack.setAfficheDsContexte(true);
            spriteDetailsPieceBackWarning.setAfficheDsContexte(false);
            detailsAvanceMax = "";
        }
        else
        {
            spriteDetailsPieceBack.setAfficheDsContexte(false);
            spriteDetailsPieceBackWarning.setAfficheDsContexte(true);
            detailsAvanceMax = detailsAvance + " " + String.format(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_util_pieces_avancee_max), porteeDeplacementMax);
        }

        // Only lengths are compared; a change in either text resets the cached offset so draw
        // measures the new text.
        if(detailsAvance.length() != dernierDetailsAvance.length() || detailsAvanceMax.length() != dernierDetailsAvanceMax.length())
        {
            widthTxtDetails = 0;
        }

        majSpritesSurChgtPage();

        for(var sprite : getListeSpritesAffiches())
        {
            sprite.setDisplayed(true);
        }
    }

    @Override
    public void update()
    {
        super.update();

        if(clicATraiter)
        {
            // Cleared first so each click logs the help lines only once.
            clicATraiter = false;

            // Affiche les lignes d'aide numérotées tant qu'elles existent
            int indexInfo = 1;
            // Logs contexte_details_pieces_1, _2, ... in order, stopping at the first index that
            // yields null.
            String info = getStringResourceByName("contexte_details_pieces_" + indexInfo);

            while(info != null)
            {
                getConsoleContextuelle().getMoteurGraphique().logDansConsoleInformative(info, false);
                info = getStringResourceByName("contexte_details_pieces_" + ++indexInfo);
            }
        }
    }

    @Override
    public void draw()
    {
        super.draw();

        SpriteContexte spriteIcPestifération = spritesContexte.get("iconePiece");
        SpriteContexte spriteDetails = spritesContexte.get("detailsPiece");
        var posYBase = backgroundContexte.getPosition().y + getDecalageYTexteTitreInfos()*2;

        getPrinter().drawText(titre, spriteIcPestifération.getSprite().getPosition().x + spriteIcPestifération.getSprite().getWidth() + getDecalageXTexteTitreInfos(), posYBase, getTitreInfosMaxWidth(), false);
        // The piece counts go at the details sprite position plus the fractional offsets from
        // init.
        getPrinter().drawText(detailsNbPiecesUtiliseesEtPossedees, spriteDetails.getSprite().getPosition().x + posTxtPiecesUtils.x, spriteDetails.getSprite().getPosition().y + posTxtPiecesUtils.y,  maxWidthTxtPiecesUtils, false);

        // An empty detailsAvanceMax means afficher saw the max-advance flag, so the plain text is
        // drawn over the normal background.
        if(detailsAvanceMax.isEmpty())
        {
            if(widthTxtDetails == 0)
            {
                // Measured only while the cache is 0; the x of the result is taken as the text
                // width.
                var textWidth = getPrinter().drawText(detailsAvance, spriteDetails.getSprite().getPosition().x, spriteDetails.getSprite().getPosition().y, maxWidthTxtPiecesUtils, true, false, false);
                // Centring offset: a 300-wide sprite with text 180 wide gives round(120/2) = 60.
                widthTxtDetails = Math.round((spriteDetails.getSprite().getWidth() - textWidth.x)/2);
            }

            // The horizontal position uses the centring offset, not posTxtNbCases.x; only the y of
            // posTxtNbCases is used.
            getPrinter().drawText(detailsAvance, spriteDetails.getSprite().getPosition().x + widthTxtDetails, spriteDetails.getSprite().getPosition().y + posTxtNbCases.y, maxWidthTxtNbCases, false);
        }
        else
        {
            if(widthTxtDetails == 0)
            {
                var textWidth = getPrinter().drawText(detailsAvanceMax, spriteDetails.getSprite().getPosition().x, spriteDetails.getSprite().getPosition().y, maxWidthTxtPiecesUtils, true, false, false);
                widthTxtDetails = Math.round((spriteDetails.getSprite().getWidth() - textWidth.x)/2);
            }

            // The warning text is drawn in red, and the colour is set back to black for later
            // drawText calls.
            setPrinterDetails(COLOR_RED, null);
            getPrinter().drawText(detailsAvanceMax, spriteDetails.getSprite().getPosition().x + widthTxtDetails, spriteDetails.getSprite().getPosition().y + posTxtNbCasesWarning.y, maxWidthTxtNbCasesWarning, false);
            setPrinterDetails(Color.BLACK, null);
        }
    }

    @Override
    protected boolean clicCorpsContexte(SPoint coordonneesClic)
    {
        var spriteDetails = spritesContexte.get("detailsPiece");

        // The flag is set only for a hit on the visible details sprite and is returned as is, so
        // it stays true while an earlier click waits for update.
        if(spriteDetails.isAfficheDsContexte() && spriteDetails.getSprite().contientPoint(coordonneesClic))
        {
            clicATraiter = true;
        }

        return clicATraiter;
    }

    @Override
    protected boolean doubleClicCorpsContexte(SPoint coordonneesClic)
    {
        // A double-click anywhere in the body hides this information and reports the event as
        // handled.
        getConsoleContextuelle().masquerInfosContextuelles(getInfosContextuelles());
        return true;
    }

    @Override
    public void finDePartie()
    {
        super.finDePartie();
    }
}
