package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import android.graphics.Canvas;
import android.renderscript.Float2;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.contexte.AbstractContexteConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.contexte.SpriteContexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;

import java.util.List;

/**
 * Contexte affichant les informations d'un combat
 */
public class ContexteCombat extends AbstractContexteConsoleContextuelle {

    /**
     * Enum indiquant quel clic a été précédemment enregistré
     */
    private enum ClicATraiter {
        /**
         * No click pending. update() returns to this value after each handled click.
         */
        Aucun,
        IconePctCombat,
        IconePctCombatTrefle,
        IconePctCombatPetitChoc,
        IconePctCombatGrosChoc,
        IconePctCombatEmpAdv,
        IconePctCombatEmpSubi,
        IconeBouclier,
        IconeBotte,
        IconeCombatStandard,
        IconeAttDsLeDos,
        IconeAttDeMorsure,
        IconeInitiative,
        IconeAttEmpoisonnee
    };

    /**
     * Précédent clic
     */
    ClicATraiter clicATraiter = ClicATraiter.Aucun;

    /**
     * Dernière position de la ConsoleContextuelle
     */
    Float2 dernierePosConsolecontextuelle = new Float2(-1, -1);

    /**
     * Indique qu'il faudra mesurer la longueur des prochains textes
     */
    private boolean besoinMesureTexte = false;

    /**
     * Position X pour le texte à gauche de la feuille
     */
    private int posXTextesGauche;

    /**
     * Position X pour le texte à droite de la feuille
     */
    private int posXTextesDroits;

    /**
     * Largeur du texte du % de chance d'infliger un petit choc
     */
    float widthTextePetitChoc = 0;

    /**
     * Largeur du texte du % de chance d'infliger un gros choc
     */
    float widthTexteGrosChocChoc = 0;

    /**
     * Pourcentage de victoire de l'attaquant
     */
    private long pctVictoire;

    /**
     * Pourcentage de victoire de l'attaquant en se servant du trèfle
     */
    private long pctVictoireTrefle;

    /**
     * Pourcentage de chance d'infliger 1 seul point de chocs
     */
    private long pctPetitchoc;

    /**
     * Bonus/malus au pourcentage de victoire de l'attaquant, pour tout type de choc
     */
    private long bonusMalusAttaquant;

    /**
     * Bonus/malus au pourcentage de chance d'infliger 1 seul point de chocs
     */
    private long bonusMalusAttaquantPetitChoc;

    /**
     * Bonus au pourcentage de chance d'infliger 2 points de choc
     */
    private long bonusAttaquantGrosChoc;

    /**
     * Pourcentage de chance que l'attaquant subisse un empoisonnement
     */
    private long pctChanceEmpoisonnementAttaquant;

    /**
     * Pourcentage de chance d'empoisonner le défenseur
     */
    private long pctChanceEmpoisonnementDefenseur;

    public ContexteCombat(ConsoleContextuelle consoleContextuelle, Canvas canvas) {
        super(consoleContextuelle, canvas);
    }

    @Override
    public void init(ConsoleContextuelle consoleContextuelle) {
        SSprite iconePctVictoire = spritesContexte.get("IconePctVictoire").getSprite();
        // Overwritten by update() as soon as the console position differs from the last saved one.
        this.posXTextesGauche = Math.round(getConsoleContextuelle().getPosition().x + iconePctVictoire.getPosition().x
                + iconePctVictoire.getWidth());
    }

    @Override
    protected AbstractContexteConsoleContextuelle.ActionDoubleClic actionDoubleClic() {
        // A double click on this context closes it, and doubleClicCorpsContexte always reports it
        // as handled.
        return AbstractContexteConsoleContextuelle.ActionDoubleClic.FermerContexte;
    }

    @Override
    protected List<String> getListeFichiersJsons() {
        List<String> jsonObjects = super.getListeFichiersJsons();
        // Inserted at index 0 so this layout comes before the files listed by the parent.
        jsonObjects.add(0, "layouts/contexte_combat.json");
        return jsonObjects;
    }

    @Override
    protected void chargerTextures() {
    }

    /**
     * Effectue les mises à jour graphiques
     */
    @Override
    public void update() {
        super.update();

        // Vérifier le clic a traiter
        String resName = null;
        // Each pending click is consumed once: the state returns to Aucun, so its help text is
        // logged a single time.
        switch (clicATraiter) {
            case IconePctCombat:
                resName = "contexte_details_combat_info_pct_victoire_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconePctCombatTrefle:
                resName = "contexte_details_combat_info_pct_trefle_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconePctCombatPetitChoc:
                resName = "contexte_details_combat_info_pct_petit_choc_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconePctCombatGrosChoc:
                resName = "contexte_details_combat_info_pct_gros_choc_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconePctCombatEmpAdv:
                resName = "contexte_details_combat_info_pct_infliger_poison_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconePctCombatEmpSubi:
                resName = "contexte_details_combat_info_pct_subir_poison_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconeBotte:
                resName = "contexte_details_combat_info_botte_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconeBouclier:
                resName = "contexte_details_combat_info_nv_comb_si_bouclier_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconeAttDsLeDos:
                resName = "contexte_details_combat_type_combat_att_ds_le_dos_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconeInitiative:
                resName = "contexte_details_combat_type_combat_initiative_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconeAttDeMorsure:
                resName = "contexte_details_combat_type_combat_att_de_morsure_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconeAttEmpoisonnee:
                resName = "contexte_details_combat_type_combat_att_empoisonnee_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            case IconeCombatStandard:
                resName = "contexte_details_combat_type_combat_standard_";
                clicATraiter = ClicATraiter.Aucun;
                break;
            default:
                // Covers Aucun, which logs nothing.
                clicATraiter = ClicATraiter.Aucun; // Au cas où
                break;
        }

        // Si demandé, écrire les informations dans zone de texte
        if (resName != null) {
            // Help lines are fetched as prefix + 1, prefix + 2, and so on, until a name resolves
            // to null. A missing number ends the message even if later numbers exist.
            int indexInfo = 1;
            // Récupérer l'ID de la prochaine entrée
            String info = getStringResourceByName(resName + indexInfo++);
            while (info != null) {
                // Ajouter l'info
                getConsoleContextuelle().getMoteurGraphique().logDansConsoleInformative(info, false);

                // Récupérer l'entrée suivante
                info = getStringResourceByName(resName + indexInfo++);
            }
        }

        // Text columns are recomputed only when the console has moved. The initial (-1, -1) forces
        // the first computation on the first update.
        if (dernierePosConsolecontextuelle.x != getConsoleContextuelle().getPosition().x ||
                dernierePosConsolecontextuelle.y != getConsoleContextuelle().getPosition().y) {
            // Sauvegarder la nouvelle
            dernierePosConsolecontextuelle.x = getConsoleContextuelle().getPosition().x;
            dernierePosConsolecontextuelle.y = getConsoleContextuelle().getPosition().y;

            // Calculer la position des textes
            SSprite iconePctVictoire = spritesContexte.get("IconePctVictoire").getSprite();
            SSprite iconePctPetitChoc = spritesContexte.get("IconePctPetitChoc").getSprite();
            SSprite iconePctVictoireTrefle = spritesContexte.get("IconePctVictoireTrefle").getSprite();

            // Calculer l'emplacement du texte en se servant de la plus grande valeur pour le bord droit
            this.posXTextesGauche = (int) Math.max(
                    iconePctVictoire.getPosition().x + iconePctVictoire.getWidth(),
                    iconePctPetitChoc.getPosition().x + iconePctPetitChoc.getWidth());
            // The right column follows the clover icon's right edge.
            this.posXTextesDroits = (int) (iconePctVictoireTrefle.getPosition().x + iconePctVictoireTrefle.getWidth());
        }
    }

    /**
     * Dessiner le contexte
     */
    @Override
    public void draw() {
        getPrinter().setCanvas(getConsoleContextuelle().moteurGraphique.getCanvas());
        getSecondPrinter().setCanvas(getConsoleContextuelle().moteurGraphique.getCanvas());

        // Récupérer les sprites
        SSprite spriteIcCombat = spritesContexte.get("IconePctVictoire").getSprite();
        SSprite spriteIcTrefle = spritesContexte.get("IconePctVictoireTrefle").getSprite();
        SSprite spriteIcPetitChoc = spritesContexte.get("IconePctPetitChoc").getSprite();
        SSprite spriteIcGrosChoc = spritesContexte.get("IconePctGrosChoc").getSprite();
        SSprite spriteIcEmpSubi = spritesContexte.get("IconeEmpoisonnementSubi").getSprite();
        SSprite spriteIcEmpAdv = spritesContexte.get("IconeEmpoisonnementAdv").getSprite();

        // Dessiner le texte
        if (bonusMalusAttaquant == 0) { // Affichage basique
            getPrinter().drawText(pctVictoire + "%", posXTextesGauche + getDecalageXTexteTitreInfos(),
                    spriteIcCombat.getPosition().y, Integer.MAX_VALUE, false,
                    false);
        }
        else { // Affichage coloré s'il y a un malus/bonus (vert si bonus)
            // Only a positive modifier turns green. A negative one keeps the second printer's
            // default red.
            if (bonusMalusAttaquant > 0)
                this.setSecondPrinterDetails(COLOR_GREEN, null);

            // % victoire dessiné avec le second Printer
            getSecondPrinter().drawText(pctVictoire + "%", posXTextesGauche + getDecalageXTexteTitreInfos(),
                                                    spriteIcCombat.getPosition().y, Integer.MAX_VALUE, false,
                                                    false);
            // Remettre la couleur par défaut
            this.setSecondPrinterDetails(COLOR_RED, null);
        }

        // Dessiner si besoin le pourcentage de victoire avec utilisation du Trefle
        if (pctVictoireTrefle != -1)
            getPrinter().drawText(pctVictoireTrefle + "%",
                    posXTextesDroits + getDecalageXTexteTitreInfos(), spriteIcTrefle.getPosition().y,
                    Integer.MAX_VALUE, false, false);

        // Dessiner le pourcentage de petits chocs. Si un bonus ou un malus est appliqué après, mesurer la
        // taille du texte du pourcentage seul
        if (besoinMesureTexte) {
            // The x of the value returned here is kept as the width of the percentage text, so the
            // bonus/malus drawn after it starts where this text ends.
            widthTextePetitChoc = getPrinter().drawText(pctPetitchoc + "%", posXTextesGauche + getDecalageXTexteTitreInfos(),
                    spriteIcPetitChoc.getPosition().y, getConsoleContextuelle().getLargeurConsole(), true,
                    false).x;
        }
        else {
            // Dessiner directement
            getPrinter().drawText(pctPetitchoc + "%", posXTextesGauche + getDecalageXTexteTitreInfos(),
                                  spriteIcPetitChoc.getPosition().y, Integer.MAX_VALUE, false,
                                  false);
        }

        // Dessiner le bonus/malus s'il y en a un
        if (bonusMalusAttaquantPetitChoc != 0) {
            // Couleur normale (rouge)
            String signe = "";

            // Vert si bonus et ajout du + devant la valeur
            if (bonusMalusAttaquantPetitChoc > 0) {
                this.setSecondPrinterDetails(COLOR_GREEN, null);
                // Only positive values get a "+" here. A negative long already prints its own
                // minus sign, so signe stays empty for it.
                signe = "+";
            }

            // The offset widthTextePetitChoc holds whatever was measured the last time
            // besoinMesureTexte was set.
            getSecondPrinter().drawText(" (" + signe + bonusMalusAttaquantPetitChoc + "%)",
                    posXTextesGauche + getDecalageXTexteTitreInfos() + widthTextePetitChoc,
                    spriteIcPetitChoc.getPosition().y, Integer.MAX_VALUE, false,
                    false);

            // Remettre la couleur par défaut
            this.setSecondPrinterDetails(COLOR_RED, null);
        }

        // Dessiner le pourcentage de gros chocs. Si un bonus ou un malus est appliqué après, mesurer la
        // taille du texte du pourcentage seul
        if (besoinMesureTexte) {
            // The flag is cleared only here, after both the light-hit and heavy-hit widths were
            // measured in this same frame. Later frames reuse the two stored widths until
            // afficher() sets the flag again.
            besoinMesureTexte = false;
            // The heavy-hit percentage is derived rather than read from the list: win chance minus
            // light-hit chance. For example, 70% to win and 45% for a light hit shows 25%.
            widthTexteGrosChocChoc = getPrinter().drawText(pctVictoire - pctPetitchoc + "%", posXTextesGauche + getDecalageXTexteTitreInfos(),
                    spriteIcGrosChoc.getPosition().y, getConsoleContextuelle().getLargeurConsole(), true,
                    false).x;
        }
        else {
            getPrinter().drawText(pctVictoire - pctPetitchoc + "%", posXTextesGauche + getDecalageXTexteTitreInfos(),
                                  spriteIcGrosChoc.getPosition().y, Integer.MAX_VALUE, false,
                                  false);
        }

        // Dessiner le bonus/malus s'il y en a un
        if (bonusAttaquantGrosChoc != 0) {
            // Couleur normale (rouge)
            String signe = "";

            // Vert si bonus et ajout du + devant la valeur
            if (bonusAttaquantGrosChoc > 0) {
                this.setSecondPrinterDetails(COLOR_GREEN, null);
                signe = "+";
            }

            getSecondPrinter().drawText(" (" + signe + bonusAttaquantGrosChoc + "%)",
                    posXTextesGauche + getDecalageXTexteTitreInfos() + widthTexteGrosChocChoc,
                    spriteIcGrosChoc.getPosition().y, Integer.MAX_VALUE, false,
                    false);

            // Remettre la couleur par défaut
            this.setSecondPrinterDetails(COLOR_RED, null);
        }

        // Dessiner le pourcentage d'empoisonnement si besoin
        if (pctChanceEmpoisonnementAttaquant > 0) {
            // The attacker's poison chance goes in the right column. It moves to the left column
            // when the defender has no poison chance and its percentage is not drawn.
            int posX = posXTextesDroits;
            if (pctChanceEmpoisonnementDefenseur == 0)
                posX = posXTextesGauche;

            // This uses the second printer, so it relies on the red default restored after each
            // green use above.
            getSecondPrinter().drawText(pctChanceEmpoisonnementAttaquant + "%",
                    getDecalageXTexteTitreInfos() + posX, spriteIcEmpSubi.getPosition().y,
                    Integer.MAX_VALUE, false, false);
        }

        // Dessiner le pourcentage d'empoisonnement si besoin
        if (pctChanceEmpoisonnementDefenseur > 0) {
            getPrinter().drawText(pctChanceEmpoisonnementDefenseur + "%",
                    posXTextesGauche + getDecalageXTexteTitreInfos(), spriteIcEmpAdv.getPosition().y,
                    Integer.MAX_VALUE, false, false);
        }
    }

    @Override
    public void afficher(InfosContextuelles infosContextuelles) {
        super.afficher(infosContextuelles);
        majAffichage();
        majSpritesSurChgtPage();
    }

    @Override
    public void masquer() {
        // Only hides what is currently listed as displayed. The afficheDsContexte flags are left
        // as they are for the next display.
        for (SSprite sprite : getListeSpritesAffiches()) {
            sprite.setDisplayed(false);
        }
    }

    @Override
    public void switchTransparence(int newAlpha) {
        // Alpha goes to every sprite, shown or not, so hidden icons match once they are displayed
        // again.
        for (SSprite sprite : getListeTousLesSprites()) {
            sprite.setAlpha(newAlpha);
        }

        getPrinter().setAlpha(newAlpha);
    }

    @Override
    public InfosContextuelles.TypeInformationsContextuelle getTypeContenu() {
        return InfosContextuelles.TypeInformationsContextuelle.Combat;
    }

    /**
     * Mettre à jour l'affichage du contexte
     */
    private void majAffichage() {
        // Récupérer les sprites d'icône du trèfle
        SpriteContexte spriteIcTrefle = spritesContexte.get("IconePctVictoireTrefle");

        // Récupérer les sprites d'icone du bouclier
        SpriteContexte spriteIcUtilBouclierGauche = spritesContexte.get("IconeCombatSiBouclierGauche");
        SpriteContexte spriteIcUtilBouclierDroite = spritesContexte.get("IconeCombatSiBouclierDroite");

        // Récupérer les sprites d'icone des bottes
        SpriteContexte spriteIcBotteGauche = spritesContexte.get("IconeBotteGauche");
        SpriteContexte spriteIcBotteDroite = spritesContexte.get("IconeBotteDroite");

        // Récupérer les sprites des bannières des équipes
        SpriteContexte spriteIcEqAtt = spritesContexte.get("IconeEquipeAtt");
        SpriteContexte spriteIcEqDef = spritesContexte.get("IconeEquipeDef");

        // Empoisonnement
        SpriteContexte spriteIcEmpAdv = spritesContexte.get("IconeEmpoisonnementAdv");
        SpriteContexte spriteIcEmpSubi = spritesContexte.get("IconeEmpoisonnementSubi");

        // Récupérer la liste des données de l'info contextuelle à afficher
        List<Long> infosAAfficher = getInfosContextuelles().getListeInformations();

        // Récupérer les données intéressantes
        List<Joueur> joueursPartie = getConsoleContextuelle().moteurGraphique.recupererListeJoueurs();
        // The list is read by position. 0 is the player the info is for, 1 the attacker id and 2
        // the defender id. 3 is the win percentage, 4 the clover percentage (-1 when none) and 5
        // the light-hit percentage. 6 is the id of the player using the shield (-1 when none) and
        // 7 the combat type id. 8 to 12 are the modifiers and poison chances. List.get throws if
        // there are fewer than 13 entries.
        long idJoueurDep = infosAAfficher.get(0);
        long idJoueurAttaquant = infosAAfficher.get(1);
        long idJoueurDefenseur = infosAAfficher.get(2);
        Joueur attaquant = null;
        Joueur defenseur = null;
        long idPersoAtt = 0;
        long idPersoDef = 0;
        Joueur.EtatDsLeTour etatDsLeTourAtt = Joueur.EtatDsLeTour.Unknown;
        Joueur.EtatDsLeTour etatDsLeTourDef = Joueur.EtatDsLeTour.Unknown;
        // Players are matched by id. If an id is not found, its character id stays 0, its state
        // stays Unknown and its Joueur stays null. Because of the else-if, an attacker id equal to
        // the defender id fills only the attacker side.
        for (Joueur joueur : joueursPartie) {
            if (joueur.getId() == idJoueurAttaquant) {
                idPersoAtt = joueur.getPersonnage().getId();
                etatDsLeTourAtt = joueur.getEtatDsLeTour();
                attaquant = joueur;
            }
            else if (joueur.getId() == idJoueurDefenseur) {
                idPersoDef = joueur.getPersonnage().getId();
                etatDsLeTourDef = joueur.getEtatDsLeTour();
                defenseur = joueur;
            }
        }
        pctVictoire = infosAAfficher.get(3);
        pctVictoireTrefle = infosAAfficher.get(4);
        pctPetitchoc = infosAAfficher.get(5);
        // This is the overall attacker modifier: minus entry 8, plus entries 11 and 12. For
        // example, 10, 5 and 3 give -2, so the win percentage is drawn red. Zero uses the plain
        // printer.
        bonusMalusAttaquant =
                - infosAAfficher.get(8)
                + infosAAfficher.get(11)
                + infosAAfficher.get(12);
        // The light-hit modifier leaves out entry 12. With 10 and 5 it is -5, drawn as " (-5%)".
        bonusMalusAttaquantPetitChoc =
                - infosAAfficher.get(8) // Diminution des chances d'effectuer une attaque
                + infosAAfficher.get(11); // + Augmentation des chances d'effectuer une attaque
        long bonusAttaquantPetitChoc = infosAAfficher.get(11);
        bonusAttaquantGrosChoc = infosAAfficher.get(12);
        pctChanceEmpoisonnementAttaquant = infosAAfficher.get(9);
        pctChanceEmpoisonnementDefenseur = infosAAfficher.get(10);

        // Afficher ou non les infos d'empoisonnement
        if (pctChanceEmpoisonnementAttaquant == 0)
            spriteIcEmpSubi.setAfficheDsContexte(false);
        else
            spriteIcEmpSubi.setAfficheDsContexte(true);
        if (pctChanceEmpoisonnementDefenseur == 0)
            spriteIcEmpAdv.setAfficheDsContexte(false);
        else
            spriteIcEmpAdv.setAfficheDsContexte(true);

        // Déterminer s'il faudra mesurer les textes avant de les dessiner
        if (bonusMalusAttaquantPetitChoc != 0 || bonusAttaquantGrosChoc != 0)
            besoinMesureTexte = true;

        // Afficher ou non les bannières des équipes si la partie est en équipe
        if (!getConsoleContextuelle().getMoteurGraphique().isPartieCouranteEstEnEquipe()) {
            spriteIcEqAtt.setAfficheDsContexte(false);
            spriteIcEqDef.setAfficheDsContexte(false);
        }
        else {
            spriteIcEqAtt.setAfficheDsContexte(true);
            spriteIcEqDef.setAfficheDsContexte(true);

            // Afficher les bonnes bannières
            spriteIcEqAtt.getSprite().setTexture(mapSpritesTexturesEquipes.get(attaquant.getEquipe()));
            spriteIcEqDef.getSprite().setTexture(mapSpritesTexturesEquipes.get(defenseur.getEquipe()));
        }

        // Gérer l'affichage ou non du bouclier
        long idJoueurUtilBouclier = infosAAfficher.get(6);
        // True when the shield user is anyone other than the player the info is for, including
        // when no one uses it (-1).
        boolean posIcBotteDroite = (idJoueurUtilBouclier != idJoueurDep);
        // Math.toIntExact throws ArithmeticException if the stored type id does not fit in an int.
        InfosContextuelles.TypesCombats typesCombats = InfosContextuelles.TypesCombats.fromId(Math.toIntExact(
                infosAAfficher.get(7)));

        // Sprites
        SpriteContexte spriteTypeCombat = spritesContexte.get("IconeTypeCombat");
        SpriteContexte spriteTypeCombatAttDsLeDos = spritesContexte.get("IconeTypeCombatAttDsLeDos");
        SpriteContexte spriteTypeCombatAttMorsure = spritesContexte.get("IconeTypeCombatAttDsMorsure");
        SpriteContexte spriteTypeCombatAttEmpoisonnee = spritesContexte.get("IconeTypeCombatAttEmpoisonnee");
        SpriteContexte spriteTypeCombatAttInit = spritesContexte.get("IconeTypeCombatAttInit");
        // A type not listed in this switch leaves the five type icons as they were from the
        // previous display.
        switch (typesCombats) {
            case Standard:
                spriteTypeCombat.setAfficheDsContexte(true);
                spriteTypeCombatAttDsLeDos.setAfficheDsContexte(false);
                spriteTypeCombatAttMorsure.setAfficheDsContexte(false);
                spriteTypeCombatAttEmpoisonnee.setAfficheDsContexte(false);
                spriteTypeCombatAttInit.setAfficheDsContexte(false);
                break;
            case AttaqueDsLeDos:
                spriteTypeCombat.setAfficheDsContexte(false);
                spriteTypeCombatAttDsLeDos.setAfficheDsContexte(true);
                spriteTypeCombatAttMorsure.setAfficheDsContexte(false);
                spriteTypeCombatAttEmpoisonnee.setAfficheDsContexte(false);
                spriteTypeCombatAttInit.setAfficheDsContexte(false);
                break;
            case AttaqueDeMorsure:
                spriteTypeCombat.setAfficheDsContexte(false);
                spriteTypeCombatAttDsLeDos.setAfficheDsContexte(false);
                spriteTypeCombatAttMorsure.setAfficheDsContexte(true);
                spriteTypeCombatAttEmpoisonnee.setAfficheDsContexte(false);
                spriteTypeCombatAttInit.setAfficheDsContexte(false);
                break;
            case AttaqueEmpoisonnee:
                spriteTypeCombat.setAfficheDsContexte(false);
                spriteTypeCombatAttDsLeDos.setAfficheDsContexte(false);
                spriteTypeCombatAttMorsure.setAfficheDsContexte(false);
                spriteTypeCombatAttEmpoisonnee.setAfficheDsContexte(true);
                spriteTypeCombatAttInit.setAfficheDsContexte(false);
                break;
            case AttaqueInit:
                spriteTypeCombat.setAfficheDsContexte(false);
                spriteTypeCombatAttDsLeDos.setAfficheDsContexte(false);
                spriteTypeCombatAttMorsure.setAfficheDsContexte(false);
                spriteTypeCombatAttEmpoisonnee.setAfficheDsContexte(false);
                spriteTypeCombatAttInit.setAfficheDsContexte(true);
                break;
        }

        // Gérer l'affichage de l'icône du Trèfle
        if (pctVictoireTrefle == -1)
            spriteIcTrefle.setAfficheDsContexte(false);
        else
            spriteIcTrefle.setAfficheDsContexte(true);

        // Gérer l'affichage de l'icône du bouclier
        if (idJoueurUtilBouclier != -1) {
            // Vérifier si l'attaquant utilise le bouclier
            if (idJoueurUtilBouclier == idJoueurAttaquant) {
                spriteIcUtilBouclierGauche.setAfficheDsContexte(true);
                spriteIcUtilBouclierDroite.setAfficheDsContexte(false);
            }
            else {
                spriteIcUtilBouclierGauche.setAfficheDsContexte(false);
                spriteIcUtilBouclierDroite.setAfficheDsContexte(true);
            }
        }
        else {
            // Personne n'utilise le bouclier
            spriteIcUtilBouclierGauche.setAfficheDsContexte(false);
            spriteIcUtilBouclierDroite.setAfficheDsContexte(false);
        }

        // Mettre à jour l'image du personnage de l'attaquant
        SpriteContexte spriteAttaquant = spritesContexte.get("IconeAttaquant");
        SpriteContexte spriteDefenseur = spritesContexte.get("IconeDefenseur");
        spriteAttaquant.getSprite().setTexture(getConsoleContextuelle().getIconePersonage(idPersoAtt));
        // Frame 1 marks a character that has already played this turn. Not played and Unknown both
        // use frame 0.
        switch (etatDsLeTourAtt) {
            case AJoue:
                spriteAttaquant.getSprite().setFrame(1);
                break;
            case NAPasJoue:
            case Unknown:
                spriteAttaquant.getSprite().setFrame(0);
                break;
        }

        // Mettre à jour l'image du personnage du défenseur
        spriteDefenseur.getSprite().setTexture(getConsoleContextuelle().getIconePersonage(idPersoDef));
        switch (etatDsLeTourDef) {
            case AJoue:
                spriteDefenseur.getSprite().setFrame(1);
                break;
            case NAPasJoue:
            case Unknown:
                spriteDefenseur.getSprite().setFrame(0);
                break;
        }

        // Définir la position des bottes, en prenant en compte si le joueur est l'attaquant ou le défenseur
        if (idJoueurDep == idJoueurAttaquant) // Le joueur est l'attaquant
        {
            if (posIcBotteDroite) {
                spriteIcBotteGauche.setAfficheDsContexte(true);
                spriteIcBotteDroite.setAfficheDsContexte(false);
            }
            else {
                spriteIcBotteGauche.setAfficheDsContexte(false);
                spriteIcBotteDroite.setAfficheDsContexte(true);
            }
        }
        else if (posIcBotteDroite)
        {
            spriteIcBotteGauche.setAfficheDsContexte(false);
            spriteIcBotteDroite.setAfficheDsContexte(true);
        }
        else
        {
            spriteIcBotteGauche.setAfficheDsContexte(true);
            spriteIcBotteDroite.setAfficheDsContexte(false);
        }

        // Runs after all the afficheDsContexte flags above are set, so getListeSpritesAffiches()
        // reflects this combat.
        for (SSprite sprite : getListeSpritesAffiches()) {
            sprite.setDisplayed(true);
        }
    }

    /**
     * Un clic a eu lieu à l'emplacement {@code coordonneesClic}. Réagir à cet événement. Indique s'il a
     * été traité
     */
    @Override
    protected boolean clicCorpsContexte(SPoint coordonneesClic) {
        // Reset first so a click on no icon returns false and update() logs nothing.
        clicATraiter = ClicATraiter.Aucun;

        // Récupérer les sprites d'icône
        SpriteContexte spriteIcPctVictoire = spritesContexte.get("IconePctVictoire");
        SpriteContexte spriteIcTrefle = spritesContexte.get("IconePctVictoireTrefle");
        SpriteContexte spriteIcPetitChoc = spritesContexte.get("IconePctPetitChoc");
        SpriteContexte spriteIcGrosChoc = spritesContexte.get("IconePctGrosChoc");

        // Récupérer les sprites d'icone du bouclier
        SpriteContexte spriteIcUtilBouclierGauche = spritesContexte.get("IconeCombatSiBouclierGauche");
        SpriteContexte spriteIcUtilBouclierDroite = spritesContexte.get("IconeCombatSiBouclierDroite");

        // Récupérer les sprites d'icone des bottes
        SpriteContexte spriteIcBotteGauche = spritesContexte.get("IconeBotteGauche");
        SpriteContexte spriteIcBotteDroite = spritesContexte.get("IconeBotteDroite");

        // Empoisonnement
        SpriteContexte spriteIcEmpAdv = spritesContexte.get("IconeEmpoisonnementAdv");
        SpriteContexte spriteIcEmpSubi = spritesContexte.get("IconeEmpoisonnementSubi");

        // Sprites
        SpriteContexte spriteTypeCombat = spritesContexte.get("IconeTypeCombat");
        SpriteContexte spriteTypeCombatAttDsLeDos = spritesContexte.get("IconeTypeCombatAttDsLeDos");
        SpriteContexte spriteTypeCombatAttMorsure = spritesContexte.get("IconeTypeCombatAttDsMorsure");
        SpriteContexte spriteTypeCombatAttEmpoisonnee = spritesContexte.get("IconeTypeCombatAttEmpoisonnee");
        SpriteContexte spriteTypeCombatAttInit = spritesContexte.get("IconeTypeCombatAttInit");

        // Détecter sur quelle icône le clic a eu lieu, s'il y a eu
        if (spriteIcPctVictoire.isAfficheDsContexte() && spriteIcPctVictoire.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconePctCombat;
        else if (spriteIcTrefle.isAfficheDsContexte() && spriteIcTrefle.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconePctCombatTrefle;
        else if (spriteIcPetitChoc.isAfficheDsContexte() && spriteIcPetitChoc.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconePctCombatPetitChoc;
        else if (spriteIcGrosChoc.isAfficheDsContexte() && spriteIcGrosChoc.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconePctCombatGrosChoc;
        else if (spriteIcEmpAdv.isAfficheDsContexte() && spriteIcEmpAdv.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconePctCombatEmpAdv;
        else if (spriteIcEmpSubi.isAfficheDsContexte() && spriteIcEmpSubi.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconePctCombatEmpSubi;
        else if ((spriteIcUtilBouclierGauche.isAfficheDsContexte() && spriteIcUtilBouclierGauche.getSprite().contientPoint(coordonneesClic)) ||
                (spriteIcUtilBouclierDroite.isAfficheDsContexte() && spriteIcUtilBouclierDroite.getSprite().contientPoint(coordonneesClic)))
            clicATraiter = ClicATraiter.IconeBouclier;
        else if ((spriteIcBotteGauche.isAfficheDsContexte() && spriteIcBotteGauche.getSprite().contientPoint(coordonneesClic)) ||
                 (spriteIcBotteDroite.isAfficheDsContexte() && spriteIcBotteDroite.getSprite().contientPoint(coordonneesClic)))
            clicATraiter = ClicATraiter.IconeBotte;
        else if (spriteTypeCombat.isAfficheDsContexte() && spriteTypeCombat.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconeCombatStandard;
        else if (spriteTypeCombatAttDsLeDos.isAfficheDsContexte() && spriteTypeCombatAttDsLeDos.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconeAttDsLeDos;
        else if (spriteTypeCombatAttMorsure.isAfficheDsContexte() && spriteTypeCombatAttMorsure.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconeAttDeMorsure;
        else if (spriteTypeCombatAttEmpoisonnee.isAfficheDsContexte() && spriteTypeCombatAttEmpoisonnee.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconeAttEmpoisonnee;
        else if (spriteTypeCombatAttInit.isAfficheDsContexte() && spriteTypeCombatAttInit.getSprite().contientPoint(coordonneesClic))
            clicATraiter = ClicATraiter.IconeInitiative;

        // Renvoyer si un clic a été trouvé
        return !clicATraiter.equals(ClicATraiter.Aucun);
    }

    /**
     * Un double clic a eu lieu à l'emplacement {@code coordonneesClic}. Réagir à cet événement. Indique s'il a
     * été traité
     */
    @Override
    protected boolean doubleClicCorpsContexte(SPoint coordonneesClic) {
        // Fermer le contexte des infos de cet objet
        getConsoleContextuelle().masquerInfosContextuelles(getInfosContextuelles());

        // Always handled, whatever was under the double click.
        return true;
    }
}
