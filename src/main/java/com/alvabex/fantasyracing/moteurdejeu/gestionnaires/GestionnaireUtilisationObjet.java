/*
 * Runs one item use at a time for one player during a race. A start call picks the item's rules,
 * finds the cells or path the player may choose, and fills a ResultatStepJeu with log lines,
 * selection requests, dice throws or shocks. It also tells stickyMoteur which answer it now waits
 * for. That answer comes back through surResultatDes, surCaseSelectionnee, setCheminSelectionne
 * then surFinAnimationObjet, or surFinAnimationChoc, each of which applies the effect.
 * objetEnCoursDUtilisation and joueurUtilisantObjet hold the use in progress and are mirrored into
 * stickyMoteur; terminerLUtilisationDeLObjet clears them, and many branches depend on the engine
 * version of the game.
 */
package com.alvabex.fantasyracing.moteurdejeu.gestionnaires;

import android.content.Context;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteBloqueParRocher;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteDevantPersonnage;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteLigneDroite;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContraintePorteeMaximale;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteRetourSurLigne;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteSelectionUnique;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteXCiblesMax;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;
import com.alvabex.fantasyracing.moteurdejeu.utils.UtilitaireMouvements;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds two kinds of state: references to the game (context, players, stickyMoteur, obstacle
 * manager, board size) fixed at construction, and the short-lived state of the item use in
 * progress, which every start, callback and helper reads.
 */
public final class GestionnaireUtilisationObjet {

    /**
     * Non-null exactly while a use is in progress: set by demarrerUtilisationObjet or the
     * restoring constructor, and reset by terminerLUtilisationDeLObjet. The dispatch methods
     * switch on it, and a switch on a null enum throws NullPointerException, so each callback
     * assumes a use is open.
     */
    protected Objet.TypeObjet objetEnCoursDUtilisation;
    /**
     * The player performing the current use. Nearly every helper reads its position, score, team,
     * character or sex-based strings, so all computations below assume it is set.
     * calculerCasesSelecionnablesPourObjet sets it only for the length of its own call.
     */
    protected Joueur joueurUtilisantObjet;
    /**
     * The path the player chose for a projectile item. The impact methods take its last element as
     * the target cell, and the blue shell and fire wand impacts walk the whole list. It is set by
     * setCheminSelectionne or the restoring constructor, and terminerLUtilisationDeLObjet does not
     * reset it.
     */
    private List<SPoint> cheminSelectionne;

    private final Context context;
    private final List<Joueur> listeJoueurs;
    private final StickyMoteur stickyMoteur;
    private final GestionnaireObstacles gestionnaireObstacles;
    /**
     * Holds -1 until a mushroom range is computed. During a mushroom use it first holds the
     * nominal range, from the character or from the dice. It is then overwritten with the
     * effective range left after obstacles, which is the value impactChampi compares the chosen
     * distance against.
     */
    private int porteeMaximaleUtilisationChampi;
    /**
     * The board size is copied from stickyMoteur once. It is used as the bound for every addX and
     * addY call, and as the period of the wrap-around distance in trouverCasesAPortee.
     */
    private final int nbColonnes;
    private final int nbLignes;

    //textes de détail des impacts d'éclair, chargés une seule fois
    static String detailsJoueurImpacteEclair1Case = null;
    /**
     * Both strings are static, so every instance shares them. They are format strings for the
     * per-player details of a lightning hit: the first takes only a name, the second a name and a
     * cell count.
     */
    static String detailsJoueurImpacteEclairXCases = null;

    //constructeur classique
    public GestionnaireUtilisationObjet(Context context, List<Joueur> listeJoueurs, StickyMoteur stickyMoteur,
                                        GestionnaireObstacles gestionnaireObstacles) {
        // The instance starts with no use in progress. The -1 range is the same value
        // terminerLUtilisationDeLObjet pushes to stickyMoteur when no use is open.
        objetEnCoursDUtilisation = null;
        joueurUtilisantObjet = null;
        cheminSelectionne = null;
        porteeMaximaleUtilisationChampi = -1;

        this.context = context;
        this.listeJoueurs = listeJoueurs;
        this.stickyMoteur = stickyMoteur;
        // Board dimensions are read here and kept as ints, so this instance keeps the size it had
        // at construction.
        nbColonnes = stickyMoteur.getNbColonnes();
        nbLignes = stickyMoteur.getNbLignes();
        this.gestionnaireObstacles = gestionnaireObstacles;

        // init must run after context is assigned, because it reads resources through it.
        init();
    }

    //constructeur avec un objet déjà en cours d'utilisation
    public GestionnaireUtilisationObjet(Context context, List<Joueur> listeJoueurs, StickyMoteur stickyMoteur,
                                        GestionnaireObstacles gestionnaireObstacles,
                                        Objet.TypeObjet objetEnCoursDUtilisation,
                                        List<SPoint> cheminObjetEnCoursDUtilisation,
                                        int porteeObjetEnCoursDUtilisation,
                                        Joueur joueurActif) {
        // Rebuilds the state of a use already in progress: item type, chosen path, mushroom range
        // and acting player. These are the same values stickyMoteur receives through
        // objetEnCoursDUtilisationParJoueur, cheminSelectionnePourObjetEnCoursDUtilisation and
        // setPorteeObjetEnCoursDUtilisation. The next callback, such as surCaseSelectionnee or
        // surFinAnimationObjet, then finds what it needs. The path list is kept as the caller's
        // reference.
        this.objetEnCoursDUtilisation = objetEnCoursDUtilisation;
        cheminSelectionne = cheminObjetEnCoursDUtilisation;
        porteeMaximaleUtilisationChampi = porteeObjetEnCoursDUtilisation;
        joueurUtilisantObjet = joueurActif;

        this.context = context;
        this.listeJoueurs = listeJoueurs;
        this.stickyMoteur = stickyMoteur;
        nbColonnes = stickyMoteur.getNbColonnes();
        nbLignes = stickyMoteur.getNbLignes();
        this.gestionnaireObstacles = gestionnaireObstacles;

        init();
    }

    /**
     * Loads the two static lightning strings the first time an instance finds them null. Testing
     * only the first string is enough, because both are assigned together in the same block.
     */
    private void init() {
        if(detailsJoueurImpacteEclair1Case == null) {
            detailsJoueurImpacteEclair1Case = context.getResources().getString(R.string.partie_en_cours_utilisation_eclair_details_impact_joueur_1_case);
            detailsJoueurImpacteEclairXCases = context.getResources().getString(R.string.partie_en_cours_utilisation_eclair_details_impact_joueur_X_cases);
        }
    }

    /**
     * Entry point of a use. It refuses a second start while one is still open, records the type
     * both here and in stickyMoteur, and hands over to that type's start method. The start method
     * either ends the use at once (PasEnAttente plus terminerLUtilisationDeLObjet), or leaves it
     * open with a wait reason that names the answer expected next from the graphic engine.
     */
    public ResultatStepJeu demarrerUtilisationObjet(Joueur joueur, Objet.TypeObjet type) {
        ResultatStepJeu resultat = null;

        joueurUtilisantObjet = joueur;

        // This catches a start made while an earlier use is still waiting for its callback; the
        // message names both the current item and the new request.
        if(objetEnCoursDUtilisation != null) {
            throw new RuntimeException("demarrerUtilisationObjet() alors qu'un objet est déjà en utilisation : " + objetEnCoursDUtilisation + " (nouvelle demande : " + type + ")");
        } else {
            objetEnCoursDUtilisation = type;
            // stickyMoteur tracks the same item type; terminerLUtilisationDeLObjet sets it back to
            // null there too.
            stickyMoteur.objetEnCoursDUtilisationParJoueur(objetEnCoursDUtilisation);

            switch (objetEnCoursDUtilisation) {
                // Trap and dung share one start method, which reads objetEnCoursDUtilisation to
                // choose its log strings and, later in impactPiegeOuCrotte, the obstacle type to
                // lay.
                case Crotte:
                case Piege:
                    resultat = demarrerUtilisationPiegeOuCrotte();
                    break;
                case CarapaceVerte:
                    resultat = demarrerUtilisationCarapaceVerte();
                    break;
                case CarapaceRouge:
                    resultat = demarrerUtilisationCarapaceRouge();
                    break;
                case CarapaceBleue:
                    resultat = demarrerUtilisationCarapaceBleue();
                    break;
                case Champi:
                // Both mushrooms share one flow; the type changes only the range source and the
                // log strings.
                case ChampiDore:
                    resultat = demarrerUtilisationChampi();
                    break;
                case Eclair:
                    resultat = demarrerUtilisationEclair();
                    break;
                case BaguetteDeTeleportation:
                    resultat = demarrerUtilisationBaguetteTp();
                    break;
                case BaguetteDeFeu:
                    resultat = demarrerUtilisationBaguetteDeFeu();
                    break;
                case EtoileDeLancer:
                    resultat = demarrerUtilisationEtoileDeLancer();
                    break;
                // Each chalice level is a separate item type mapped here to a level from 1 to 5;
                // it is applied at once, with no player choice and no wait.
                case CaliceDeSangNiv1:
                    resultat = utiliserCaliceDeSang(1);
                    break;
                case CaliceDeSangNiv2:
                    resultat = utiliserCaliceDeSang(2);
                    break;
                case CaliceDeSangNiv3:
                    resultat = utiliserCaliceDeSang(3);
                    break;
                case CaliceDeSangNiv4:
                    resultat = utiliserCaliceDeSang(4);
                    break;
                case CaliceDeSangNiv5:
                    resultat = utiliserCaliceDeSang(5);
                    break;
                case PotionDeRechargeMagique:
                    resultat = utiliserPotionDeRechargeMagique();
                    break;
            }
        }

        return resultat;
    }

    /**
     * Applied at once. For each wand whose bearer rule the character has, the player gets a new
     * wand of that kind if stickyMoteur reports none is held, and its last-use turn is reset. The
     * use then ends without waiting.
     */
    private ResultatStepJeu utiliserPotionDeRechargeMagique() {
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        String logDetails;
        int idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                R.string.partie_en_cours_utilisation_potion_de_recharge_m,
                R.string.partie_en_cours_utilisation_potion_de_recharge_f);
        logDetails = context.getResources().getString(idRessource);
        resultat.infosALogguer.add(logDetails);
        // These flags record which wands were actually given back, and they choose the closing log
        // line.
        boolean rechBagFeu = false;
        boolean rechBagTp = false;

        //On regarde si le joueur est porteur d'une baguette de feu
        //Si c'est le cas on la lui redonne si il ne l'a plus
        if (joueurUtilisantObjet.getPersonnage().getListeReglesSpeciales(joueurUtilisantObjet.getVersionMoteur()).contains(ReglesSpeciales.PorteurDeBaguetteDeFeu)) {
            if (!stickyMoteur.joueurPossedeObjet(joueurUtilisantObjet, Objet.TypeObjet.BaguetteDeFeu, false)) {
                joueurUtilisantObjet.ajouterObjet(new Objet(Objet.TypeObjet.BaguetteDeFeu, joueurUtilisantObjet));
                joueurUtilisantObjet.resetTourDerniereUtilisationObjet(Objet.TypeObjet.BaguetteDeFeu);
                rechBagFeu = true;
            }
        }

        //idem pour la baguette de téléportation
        if (joueurUtilisantObjet.getPersonnage().getListeReglesSpeciales(joueurUtilisantObjet.getVersionMoteur()).contains(ReglesSpeciales.PorteurDeBaguetteDeTp)) {
            if (!stickyMoteur.joueurPossedeObjet(joueurUtilisantObjet, Objet.TypeObjet.BaguetteDeTeleportation, false)) {
                joueurUtilisantObjet.ajouterObjet(new Objet(Objet.TypeObjet.BaguetteDeTeleportation, joueurUtilisantObjet));
                joueurUtilisantObjet.resetTourDerniereUtilisationObjet(Objet.TypeObjet.BaguetteDeTeleportation);
                rechBagTp = true;
            }
        }

        // Case choice: both flags true gives the combined sentence, fire only gives the fire
        // sentence, and the last branch runs whenever rechBagFeu is false, whatever rechBagTp
        // holds.
        if (rechBagFeu && rechBagTp) {
            idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_potion_de_recharge_toutes_bag_m,
                    R.string.partie_en_cours_utilisation_potion_de_recharge_toutes_bag_f);
            logDetails = context.getResources().getString(idRessource);
            resultat.infosALogguer.add(logDetails);
        } else if (rechBagFeu) {
            idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_potion_de_recharge_bag_feu_m,
                    R.string.partie_en_cours_utilisation_potion_de_recharge_bag_feu_f);
            logDetails = context.getResources().getString(idRessource);
            resultat.infosALogguer.add(logDetails);
        } else {
            idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_potion_de_recharge_bag_tp_m,
                    R.string.partie_en_cours_utilisation_potion_de_recharge_bag_tp_f);
            logDetails = context.getResources().getString(idRessource);
            resultat.infosALogguer.add(logDetails);
        }

        // The use ends here, and PasEnAttente tells stickyMoteur that no answer from the graphic
        // engine is expected for it.
        terminerLUtilisationDeLObjet();
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        return resultat;
    }

    /**
     * Unlocks the given chalice level on the player, queues the player in the DonneesASauvegarder
     * singleton for saving, logs two sentences and ends the use. The only callers pass 1 to 5.
     */
    private ResultatStepJeu utiliserCaliceDeSang(int niveau) {
        ResultatStepJeu resultat = new ResultatStepJeu();

        //on débloque le niveau
        joueurUtilisantObjet.debloquerNiveauCaliceDeSang(niveau);

        //et on doit sauvegarder le joueur
        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurUtilisantObjet);

        // The log gets the generic chalice sentence first, then the level sentence chosen by the
        // switch below.
        resultat.infosALogguer = new ArrayList<>();

        //on rajoute les informations sur l'utilisation dans le log
        String logDetails;
        int idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                R.string.partie_en_cours_utilisation_calice_de_sang_m,
                R.string.partie_en_cours_utilisation_calice_de_sang_f);
        logDetails = context.getResources().getString(idRessource);
        resultat.infosALogguer.add(logDetails);
        // niveau always comes from demarrerUtilisationObjet as 1 to 5, so exactly one case
        // replaces logDetails before it is added a second time.
        switch (niveau) {
            case 1: logDetails = context.getResources().getString(joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_calice_de_sang_niv_1_m,
                    R.string.partie_en_cours_utilisation_calice_de_sang_niv_1_m));
                break;
            case 2: logDetails = context.getResources().getString(joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_calice_de_sang_niv_2_m,
                    R.string.partie_en_cours_utilisation_calice_de_sang_niv_2_m));
                break;
            case 3: logDetails = context.getResources().getString(joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_calice_de_sang_niv_3_m,
                    R.string.partie_en_cours_utilisation_calice_de_sang_niv_3_m));
                break;
            case 4: logDetails = context.getResources().getString(joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_calice_de_sang_niv_4_m,
                    R.string.partie_en_cours_utilisation_calice_de_sang_niv_4_m));
                break;
            case 5: logDetails = context.getResources().getString(joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_calice_de_sang_niv_5_m,
                    R.string.partie_en_cours_utilisation_calice_de_sang_niv_5_m));
                break;
        }
        resultat.infosALogguer.add(logDetails);

        //et on termine l'utilisation de l'objet
        terminerLUtilisationDeLObjet();
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        return resultat;
    }

    /**
     * Callback for the dice that the start methods throw in the engine branch up to V49
     * (lightning, mushrooms, shells). The map is keyed by die type, and each list holds the two
     * throws requested. Any other item in progress falls through and null is returned.
     */
    @SuppressWarnings("deprecation")
    public ResultatStepJeu surResultatDes(Map<TypeDes, List<ResultatDe>> resultats) {
        //le traitement des résultats de dés dépend de l'objet en cours d'utilisation
        ResultatStepJeu resultat = null;
        switch(objetEnCoursDUtilisation) {
            case CarapaceVerte:
                //tirage de D3 pour calculer portée de la carapace verte
                resultat = traiterResultatsDesCarapaceVerte(resultats);
                break;
            case CarapaceRouge:
                //tirage de D6 pour calculer portée de la carapace rouge
                resultat = traiterResultatsDesCarapaceRouge(resultats);
                break;
            case CarapaceBleue:
                //tirage de D10 pour calculer portée de la carapace bleue
                resultat = traiterResultatsDesCarapaceBleue(resultats);
                break;
            case Champi:
            case ChampiDore:
                //tirage de D3 pour calculer portée du Champi ou du Champi doré
                resultat = traiterResultatsDesChampi(resultats);
                // The mushroom handler has just replaced porteeMaximaleUtilisationChampi with the
                // effective range. It is mirrored in stickyMoteur here, alongside the type and
                // path mirrors kept elsewhere.
                stickyMoteur.setPorteeObjetEnCoursDUtilisation(porteeMaximaleUtilisationChampi);
                break;
            case Eclair:
                //tirage de D3 pour calculer la portée de l'éclair
                resultat = traiterResultatsDesEclair(resultats);
                break;
        }

        return resultat;
    }

    //teste si une case est éligible pour la pose d'un piege ou d'une crotte, et l'ajoute à la liste si c'est le cas
    public void testerCasePourPosePiegeOuCrotte(SPoint casePourPiegeOuCrotte, ArrayList<CaseSelectionnableInformations> listeCasesSelectionnables) {
        // A cell is refused when any intact obstacle on it is unreachable or impassable. An
        // existing dung or trap never refuses it, so these items can be laid where one already
        // lies. The method is public and appends to the caller's list, so the caller controls
        // order and duplicates.
        List<CaseObstacle> listeCasesObstacles = gestionnaireObstacles.getCasesObstacleNonDetruitSurPoint(casePourPiegeOuCrotte);
        boolean caseEligible = true;
        for(CaseObstacle caseObstacle : listeCasesObstacles) {
            if((!caseObstacle.getTypeObstacle().isEstAtteignable() || !caseObstacle.getTypeObstacle().isEstFranchissable()) &&
                    !caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Crotte) &&
                    !caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
                caseEligible = false;
                break;
            }
        }

        if (caseEligible) {
            // A cell that passes the obstacle test must also be empty of players, hold a player
            // who has already played, or belong to a game on engine version V2 or earlier, where
            // an occupied cell is always accepted.
            Joueur joueurTeste = stickyMoteur.getJoueurSurCase(casePourPiegeOuCrotte);
            if(joueurTeste == null || joueurTeste.isaDejaJoue() || stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId()) {
                //eligible car case sans joueur, joueur ayant déjà joué ou ancienne version du moteur
                CaseSelectionnableInformations caseSelectionnable = new CaseSelectionnableInformations(
                        stickyMoteur.getStickyPartieId(),
                        casePourPiegeOuCrotte);
                listeCasesSelectionnables.add(caseSelectionnable);
            }
        }
    }

    //pose d'un piège ou d'une crotte à l'arrière
    private ResultatStepJeu demarrerUtilisationPiegeOuCrotte() {
        // Logs the start, lists the cells behind the player that accept the item, and asks for a
        // single case selection; the chosen cell comes back through surCaseSelectionnee. With no
        // eligible cell the item is logged as wasted and the use ends at once.
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();

        String logDetails;
        // Only the trap start sentence takes the player's name; the dung sentence is logged
        // without formatting.
        if(objetEnCoursDUtilisation.equals(Objet.TypeObjet.Piege)) {
            logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_banane);
            logDetails = String.format(logDetails, joueurUtilisantObjet.getNom());;
        } else {
            logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_crotte_debut);
        }
        resultat.infosALogguer.add(logDetails);

        //on établit la liste des cases sélectionnables pour la pose de piege ou de crotte
        List<CaseSelectionnableInformations> listeCasesSelectionnables = trouverCasesEligiblesPourPiege();

        if(listeCasesSelectionnables.size() > 0) {
            //joueur doit choisir la case où il pose son objet
            resultat.demanderSelectionCases(listeCasesSelectionnables, joueurUtilisantObjet.getId());
            // The answer is expected through surCaseSelectionnee, which lays the item through
            // impactPiegeOuCrotte.
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_UtilisationObjet);
        } else {
            //Plus de place ici
            if(objetEnCoursDUtilisation.equals(Objet.TypeObjet.Piege)) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_banane_gaspillage);
            } else {
                logDetails = context.getResources().getString(R.string.partie_en_cours_gaspillage_crotte);
            }
            logDetails = String.format(logDetails, joueurUtilisantObjet.getNom());
            resultat.infosALogguer.add(logDetails);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
            // terminerLUtilisationDeLObjet does not touch the wait reason, so setting PasEnAttente
            // before or after it leaves the same state, as the other start methods show in either
            // order.
            terminerLUtilisationDeLObjet();
        }

        return resultat;
    }

    /**
     * Gives the number of cells a lightning pushes joueurImpacte. Examples: target 10 and user 4
     * gives floor(6/3)+1 = 3; equal scores give 1; target 3 and user 5 gives floor(-0.67)+1 = 0;
     * target 25 and user 2 gives 8, clamped to 6. With resultat null it only computes the value.
     * Otherwise it also schedules the effect and the Foudroiement shock animation.
     */
    private int impactEclairSurJoueur(Joueur joueurImpacte, ResultatStepJeu resultat) {
        //1 case plus 1 par tranche de 3 points d'écart de score, borné entre 0 et 6
        int porteeEclair = Math.max(Math.min((int) (Math.floor((joueurImpacte.getScore() - joueurUtilisantObjet.getScore()) / 3.0F) + 1.0), 6), 0);
        if(resultat != null) {
            // Before V58 the push is queued at once at the end of the provoked moves. From V58 the
            // player is only put on the shock wait list, and surFinAnimationChoc queues the push
            // when the animation ends, computing the range again from the scores at that moment.
            if(stickyMoteur.getVersionMoteur() < VersionsMoteurDeJeu.VersionsMoteur.V58.getId()) {
                DeplacementProvoque deplacementEclair = new DeplacementProvoque(TypesDeplacementsProvoques.Eclair, joueurImpacte.getPersonnage(), stickyMoteur.getVersionMoteur(), porteeEclair, joueurUtilisantObjet.getId());
                stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementEclair, joueurImpacte);
            } else {
                stickyMoteur.ajouterJoueurEnAttenteDeChoc(joueurImpacte);
            }
            //ajout choc sur case et joueur pour animation
            resultat.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.Foudroiement, joueurImpacte.getPositionSurPlateau(), joueurImpacte.getId(), true);
        }
        return porteeEclair;
    }

    /**
     * Up to V49 the lightning throws two D3 and resolves in traiterResultatsDesEclair. Later
     * versions resolve at once: each target found by trouverJoueursImpactesParEclair is hit
     * through impactEclairSurJoueur, and one log sentence sums up 0, 1 or several targets.
     */
    @SuppressWarnings("deprecation")
    private ResultatStepJeu demarrerUtilisationEclair() {
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        // The opening sentence with the user's name is logged in both engine branches.
        String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_eclair);
        logDetails = String.format(logDetails, joueurUtilisantObjet.getNom());
        resultat.infosALogguer.add(logDetails);

        //lancement de D3 puis calcul des points de déplacement du ou des joueurs au score inférieur ou égal au joueur
        if(stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V49.getId()) {
            HashMap<TypeDes, Integer> listeDes = new HashMap<>();
            // Two D3 are thrown. In traiterResultatsDesEclair the first applies to every target,
            // and the second only to the targets that share the leading score.
            listeDes.put(TypeDes.D3, 2);
            stickyMoteur.ajouterLancerDeDesAResultatStepJeu(listeDes, joueurUtilisantObjet, resultat);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_UtilisationObjet);
        } else {
            //code post version V50
            List<Pair<Joueur, Integer>> listeJoueursImpactes  = trouverJoueursImpactesParEclair();
            // nbImpactes chooses the summary sentence, and also whether the use waits for the
            // shock animation or ends now.
            int nbImpactes = listeJoueursImpactes.size();
            StringBuilder detailsImpact = new StringBuilder();

            //on déclenche immédiatement l'impact et les animations de choc
            for (Pair<Joueur, Integer> infoJoueurImpacte : listeJoueursImpactes) {
                // The range returned here is not used: the pair already holds the same value,
                // computed by the same formula from the same scores.
                impactEclairSurJoueur(infoJoueurImpacte.first, resultat);
                // The 1-cell detail string is used only for a range of exactly 1; a range of 0
                // also takes the X-cells string.
                if(infoJoueurImpacte.second == 1) {
                    detailsImpact.append(String.format(detailsJoueurImpacteEclair1Case, infoJoueurImpacte.first.getNom())).append(", ");
                } else {
                    detailsImpact.append(String.format(detailsJoueurImpacteEclairXCases, infoJoueurImpacte.first.getNom(), infoJoueurImpacte.second)).append(", ");
                }
            }

            // With no target only the user's name is logged, and the use ends below because no
            // shock animation was added.
            if (nbImpactes == 0) {
                int idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                        R.string.partie_en_cours_utilisation_eclair_portee_0_cible_m,
                        R.string.partie_en_cours_utilisation_eclair_portee_0_cible_f);
                logDetails = context.getResources().getString(idRessource);
                logDetails = String.format(logDetails, joueurUtilisantObjet.getNom());
            } else if (nbImpactes == 1) {
                int idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                        R.string.partie_en_cours_utilisation_eclair_portee_1_cible_m,
                        R.string.partie_en_cours_utilisation_eclair_portee_1_cible_f);
                logDetails = context.getResources().getString(idRessource);
                // A single target logs its own name and range in the sex-based sentence chosen
                // from the user.
                logDetails = String.format(logDetails, listeJoueursImpactes.get(0).first.getNom(), listeJoueursImpactes.get(0).second);
            } else {
                // For several targets the joined per-player details fill the one placeholder of
                // the sentence.
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_eclair_portee_X_cibles);
                logDetails = String.format(logDetails, detailsImpact);
            }

            resultat.infosALogguer.add(logDetails);

            // Before V58, or with no player hit (no shock to animate), the use ends here. From
            // V58 it stays open until surFinAnimationChoc queues the moves.
            if (stickyMoteur.getVersionMoteur() < VersionsMoteurDeJeu.VersionsMoteur.V58.getId() || nbImpactes == 0) {
                //avant V58 on n'attend pas la fin de l'animation de choc
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
                terminerLUtilisationDeLObjet();
            } else {
                //on est en attente de la fin de l'animation de choc
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinAnimationChoc);
            }
        }

        return resultat;
    }

    //utilisation de la baguette de feu
    //tir devant le joueur, jusqu'à 2 cibles
    private ResultatStepJeu demarrerUtilisationBaguetteDeFeu() {
        // Fire wand: the selectable cells are eligible players and intact destructible obstacles
        // ahead of the user and within the character's range. The player draws a path under three
        // constraints, and surFinAnimationObjet later applies impactBaguetteDeFeu along the path
        // stored by setCheminSelectionne. With no cell the wand is logged as wasted and the use
        // ends.
        ResultatStepJeu resultat = new ResultatStepJeu();

        //On détermine la portée de la baguette
        int portee = Objet.TypeObjet.BaguetteDeFeu.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());

        //On crée la liste qui contiendra les cases sélectionnables
        List<SPoint> listeCasesSelectionnables = calculerCasesSelecionnablesPourBaguetteDeFeu();

        // The range computed above and the one used inside
        // calculerCasesSelecionnablesPourBaguetteDeFeu come from the same getPortee call, so the
        // offered cells and ContraintePorteeMaximale agree.
        if(listeCasesSelectionnables.size() > 0) {
            //on demande au joueur de sélectionner sa cible
            resultat.demanderSelectionChemin(joueurUtilisantObjet.getPositionSurPlateau(), listeCasesSelectionnables, joueurUtilisantObjet.getId());

            //création des contraintes --> portée maximale, 2 cibles au plus, devant le personnage
            ArrayList<ContrainteChemin> listeContraintes = new ArrayList<>();
            // The limit of 2 targets matches impactBaguetteDeFeu, which has only a 1-target and a
            // 2-target log sentence.
            ContraintePorteeMaximale contrainteMax = new ContraintePorteeMaximale((short)portee);
            ContrainteXCiblesMax contrainteDeuxCibles = new ContrainteXCiblesMax((short)2);
            ContrainteDevantPersonnage contrainteAvant = new ContrainteDevantPersonnage();
            listeContraintes.add(contrainteMax);
            listeContraintes.add(contrainteDeuxCibles);
            listeContraintes.add(contrainteAvant);
            // The constraints are sent with the path request in resultat, next to the start cell
            // and the allowed end cells.
            resultat.listeContraintesChemin = listeContraintes;

            resultat.infosALogguer = new ArrayList<>();
            int idRessource;
            idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_bag_feu_m,
                    R.string.partie_en_cours_utilisation_bag_feu_f);
            String logInfos = context.getResources().getString(idRessource);
            // The format takes the range first, as a string, then the player's name.
            logInfos = String.format(logInfos, String.valueOf(portee), joueurUtilisantObjet.getNom());
            resultat.infosALogguer.add(logInfos);
            // The next answer is a chosen path: setCheminSelectionne stores it, and
            // surFinAnimationObjet applies impactEtoileDeLancer or the matching impact.
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionChemin_UtilisationObjet);
        } else {
            //aucune cible possible --> on gaspille l'objet
            resultat.infosALogguer = new ArrayList<>();
            String logInfos = context.getResources().getString(R.string.partie_en_cours_utilisation_bag_feu_aucune_cible);
            resultat.infosALogguer.add(logInfos);
            terminerLUtilisationDeLObjet();
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        }

        return resultat;
    }

    //utilisation de l'étoile de lancer
    //tir en ligne droite dans l'une des 4 directions
    private ResultatStepJeu demarrerUtilisationEtoileDeLancer() {
        // Throwing star: it looks along the four axis lines and stops at the first player or
        // blocking obstacle in each. Obstacles are never offered as targets (false flag). The
        // constraints add straight line, range, a single target and blocking by rocks.
        ResultatStepJeu resultat = new ResultatStepJeu();

        //On détermine la portée de l'étoile
        int portee = Objet.TypeObjet.EtoileDeLancer.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());

        //On crée la liste qui contiendra les cases sélectionnables
        List<SPoint> listeCasesSelectionnables = calculerCasesSelecionnablesPourEtoileDeLancer();

        if(listeCasesSelectionnables.size() > 0) {
            //on demande au joueur de sélectionner sa cible
            resultat.demanderSelectionChemin(joueurUtilisantObjet.getPositionSurPlateau(), listeCasesSelectionnables, joueurUtilisantObjet.getId());

            //création des contraintes --> X cases, ligne droite, exclusion rocher, une seule cible sur un chemin
            ArrayList<ContrainteChemin> listeContraintes = new ArrayList<>();
            ContrainteLigneDroite contrainteLigneDroite = new ContrainteLigneDroite();
            ContraintePorteeMaximale contraintePorteeMax = new ContraintePorteeMaximale((short)portee);
            ContrainteSelectionUnique contrainteSelectionUnique = new ContrainteSelectionUnique();
            // Rock positions are taken from the obstacle manager when the use starts.
            ContrainteBloqueParRocher contrainteBloqueeParRocher = new ContrainteBloqueParRocher(gestionnaireObstacles.getListeCoordonneesCasesAvecObstacle(TypeObstacle.NomObstacle.Rocher));

            listeContraintes.add(contrainteLigneDroite);
            listeContraintes.add(contraintePorteeMax);
            listeContraintes.add(contrainteSelectionUnique);
            listeContraintes.add(contrainteBloqueeParRocher);

            resultat.listeContraintesChemin = listeContraintes;

            resultat.infosALogguer = new ArrayList<>();
            int idRessource;
            idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_etoile_de_lancer_m,
                    R.string.partie_en_cours_utilisation_etoile_de_lancer_f);
            String logInfos = context.getResources().getString(idRessource);
            logInfos = String.format(logInfos, String.valueOf(portee), joueurUtilisantObjet.getNom());
            resultat.infosALogguer.add(logInfos);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionChemin_UtilisationObjet);
        } else {
            //aucune cible possible --> on gaspille l'objet
            resultat.infosALogguer = new ArrayList<>();
            String logInfos = context.getResources().getString(
                    joueurUtilisantObjet.ressourceSelonSexe(
                            R.string.partie_en_cours_utilisation_etoile_de_lancer_m,
                            R.string.partie_en_cours_utilisation_etoile_de_lancer_f));
            logInfos = String.format(logInfos, String.valueOf(portee), joueurUtilisantObjet.getNom());
            resultat.infosALogguer.add(logInfos);

            logInfos = context.getResources().getString(R.string.partie_en_cours_utilisation_etoile_de_lancer_aucune_cible);
            resultat.infosALogguer.add(logInfos);

            terminerLUtilisationDeLObjet();
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        }

        return resultat;
    }

    //déplacement du personnage de X cases vers l'avant
    @SuppressWarnings("deprecation")
    private ResultatStepJeu demarrerUtilisationChampi() {
        // Mushroom: moves the user forward along increasing Y. The player is registered as moving
        // by item before either branch, because impactChampi later reads the mover back through
        // getJoueurEnDeplacement. Up to V49 the range comes from two D3 in
        // traiterResultatsDesChampi; later it is the character's range, and the cells are built at
        // once.
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();

        stickyMoteur.setJoueurEnDeplacement(joueurUtilisantObjet, TypesDeplacement.Objet);

        // The engine version decides the range source: dice up to V49, the character's fixed range
        // afterwards.
        if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V49.getId()) {
            int idRessource;
            if(objetEnCoursDUtilisation == Objet.TypeObjet.Champi) {
                idRessource = joueurUtilisantObjet.ressourceSelonSexe(R.string.partie_en_cours_utilisation_champi_m, R.string.partie_en_cours_utilisation_champi_f);
            } else {
                idRessource = joueurUtilisantObjet.ressourceSelonSexe(R.string.partie_en_cours_utilisation_champi_dore_m, R.string.partie_en_cours_utilisation_champi_dore_f);
            }

            String logDetails = context.getResources().getString(idRessource);
            logDetails = String.format(logDetails, joueurUtilisantObjet.getNom());
            resultat.infosALogguer.add(logDetails);

            //lancer de dé D3
            HashMap<TypeDes, Integer> listeDes = new HashMap<>();
            // Two D3 are thrown, and traiterResultatsDesChampi adds them together to get the
            // range.
            listeDes.put(TypeDes.D3, 2);
            stickyMoteur.ajouterLancerDeDesAResultatStepJeu(listeDes, joueurUtilisantObjet, resultat);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_UtilisationObjet);
        } else {
            //code post version V50
            if (objetEnCoursDUtilisation == Objet.TypeObjet.Champi) {
                // The nominal range is stored first, because trouverCasesEligiblesPourChampi reads
                // porteeMaximaleUtilisationChampi as its loop bound.
                porteeMaximaleUtilisationChampi = Objet.TypeObjet.Champi.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
            } else {
                porteeMaximaleUtilisationChampi = Objet.TypeObjet.ChampiDore.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
            }

            SPoint origineMvt = joueurUtilisantObjet.getPositionSurPlateau();
            List<CaseSelectionnableInformations> listeCases;
            // When no cell is reachable, a cell from the origin to the origin with no direction is
            // offered. The player still confirms a selection, and impactChampi runs a zero-length
            // move.
            DirectionMouvement directionAucunMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement);
            CaseSelectionnableInformations caseSelectionnableInformations;
            TypeMouvement typeMouvement = TypeMouvement.DeplacementY;

            //on examine toutes les cases possibles en avançant
            Pair<List<CaseSelectionnableInformations>, Integer> infosCasesSelectionnables = trouverCasesEligiblesPourChampi();
            listeCases = infosCasesSelectionnables.first;
            // The effective range is the farthest step the obstacle manager left unchanged.
            // Example: range 4 with a change at step 2 and no impassable obstacle there gives
            // cells +1, +3, +4 and effective range 4. An impassable obstacle at step 3 gives +1,
            // +2 and effective range 2, which picks the 'portee_modifiee' sentence.
            int porteeMaximaleEffective = infosCasesSelectionnables.second;

            int idRessource;

            String logDetails;
            boolean gaspillage = false;
            if (listeCases.size() == 0) {
                gaspillage = true;
                // This placeholder is the only cell in the list, so the selection cannot move the
                // player.
                caseSelectionnableInformations = new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(), origineMvt, origineMvt, directionAucunMouvement, typeMouvement);
                listeCases.add(caseSelectionnableInformations);
            }

            // The selection is requested even when the mushroom is wasted, so this use always ends
            // through surCaseSelectionnee and impactChampi.
            resultat.demanderSelectionCases(listeCases, joueurUtilisantObjet.getId());

            if (!gaspillage) {
                //log de la portée, complète ou réduite par les obstacles
                if(objetEnCoursDUtilisation == Objet.TypeObjet.Champi) {
                    if (porteeMaximaleEffective == porteeMaximaleUtilisationChampi) {
                        idRessource = R.string.partie_en_cours_utilisation_champi_portee;
                    } else {
                        idRessource = R.string.partie_en_cours_utilisation_champi_portee_modifiee;
                    }

                    logDetails = context.getResources().getString(idRessource);
                    logDetails = String.format(logDetails, porteeMaximaleEffective);
                } else {
                    if (porteeMaximaleEffective == porteeMaximaleUtilisationChampi) {
                        idRessource = R.string.partie_en_cours_utilisation_champi_dore_portee;
                    } else {
                        idRessource = R.string.partie_en_cours_utilisation_champi_dore_portee_modifiee;
                    }

                    logDetails = context.getResources().getString(idRessource);
                    logDetails = String.format(logDetails, porteeMaximaleEffective);
                }
            } else {
                if(objetEnCoursDUtilisation == Objet.TypeObjet.Champi) {
                    logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_champi_gaspille);
                } else {
                    logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_champi_dore_gaspille);
                }
            }

            // From here porteeMaximaleUtilisationChampi holds the effective range, or 0 when
            // wasted. impactChampi compares the chosen distance with this value.
            porteeMaximaleUtilisationChampi = porteeMaximaleEffective;
            resultat.infosALogguer.add(logDetails);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_UtilisationObjet);
        }

        return resultat;
    }

    //utilisation de la baguette de téléportation
    //le joueur choisit sa case d'arrivée parmi les cases atteignables, gaspillage si aucune
    private ResultatStepJeu demarrerUtilisationBaguetteTp() {
        // Teleport wand: the reachable cells come from UtilitaireMouvements. The chosen cell comes
        // back through surCaseSelectionnee to impactBaguetteTp. With no reachable cell the wand is
        // logged as wasted and the use ends.
        ResultatStepJeu resultat = new ResultatStepJeu();

        resultat.infosALogguer = new ArrayList<>();
        String logDetails;

        int idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                R.string.partie_en_cours_utilisation_baguette_tp_m,
                R.string.partie_en_cours_utilisation_baguette_tp_f);
        logDetails = context.getResources().getString(idRessource);
        logDetails = String.format(logDetails, joueurUtilisantObjet.getNom());
        resultat.infosALogguer.add(logDetails);

        List<CaseSelectionnableInformations> listeCasesAtteignables = calculerCasesSelecionnablesPourBaguetteDeTp();
        // The mover is registered as teleporting only when a choice is offered, because
        // impactBaguetteTp reads the mover through getJoueurEnDeplacement.
        if(listeCasesAtteignables.size() > 0) {
            //on laisse le joueur sélectionner sa case entre les différentes cases atteignables
            resultat.demanderSelectionCases(listeCasesAtteignables, joueurUtilisantObjet.getId());
            stickyMoteur.setJoueurEnDeplacement(joueurUtilisantObjet, TypesDeplacement.Teleportation);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_UtilisationObjet);
        } else {
            logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_baguette_tp_aucune_case_atteignable);
            resultat.infosALogguer.add(logDetails);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
            terminerLUtilisationDeLObjet();
        }

        return resultat;
    }

    //calcule les cases sélectionnables pour un objet, sans démarrer son utilisation
    public List<SPoint> calculerCasesSelecionnablesPourObjet(Objet.TypeObjet typeObjet, Joueur joueurUtilisant) {
        // Preview of the cells an item could target, with no log, no wait reason and no selection
        // request. It sets joueurUtilisantObjet for the computations and clears it before
        // returning, so a call made during a use would clear that use's player. Types without a
        // case here, dung included, return null. The mushroom cases leave
        // porteeMaximaleUtilisationChampi at the nominal range.
        List<SPoint> listeCases = null;
        joueurUtilisantObjet = joueurUtilisant;
        switch(typeObjet) {
            case Piege:
                listeCases = calculerCasesSelecionnablesPourPiege();
                break;
            case CarapaceVerte:
                listeCases = calculerCasesSelecionnablesPourCarapaceVerte();
                break;
            case CarapaceRouge:
                listeCases = calculerCasesSelecionnablesPourCarapaceRouge();
                break;
            case CarapaceBleue:
                listeCases = calculerCasesSelecionnablesPourCarapaceBleue();
                break;
            case Champi:
                porteeMaximaleUtilisationChampi = Objet.TypeObjet.Champi.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
                listeCases = calculerCasesSelecionnablesPourChampi();
                break;
            case ChampiDore:
                porteeMaximaleUtilisationChampi = Objet.TypeObjet.ChampiDore.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
                listeCases = calculerCasesSelecionnablesPourChampi();
                break;
            case Eclair:
                listeCases = calculerCasesSelectionnablesPourEclair();
                break;
            case BaguetteDeTeleportation:
                listeCases = new ArrayList<>();
                // Teleport results are reduced to their coordinates to fit the List<SPoint> return
                // type, as the trap preview does.
                for(CaseSelectionnableInformations caseSelectionnable : calculerCasesSelecionnablesPourBaguetteDeTp()) {
                    listeCases.add(caseSelectionnable.getCoordonneesCase());
                }
                break;
            case BaguetteDeFeu:
                listeCases = calculerCasesSelecionnablesPourBaguetteDeFeu();
                break;
            case EtoileDeLancer:
                listeCases = calculerCasesSelecionnablesPourEtoileDeLancer();
                break;
        }

        joueurUtilisantObjet = null;
        return listeCases;
    }

    //calcule les cases sélectionnables pour la carapace verte : en ligne droite, obstacles destructibles compris
    private List<SPoint> calculerCasesSelecionnablesPourCarapaceVerte() {
        // True lets destructible obstacles in line be chosen as targets, unlike the throwing star.
        int porteeCarapace = Objet.TypeObjet.CarapaceVerte.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
        return trouverCasesAPorteeEnLigneDroite(porteeCarapace, true);
    }

    //calcule les cases sélectionnables pour l'étoile de lancer : sur une des 4 lignes droites
    private List<SPoint> calculerCasesSelecionnablesPourEtoileDeLancer() {
        // Same straight-line search as the green shell, with the throwing star's range, but
        // obstacles are never offered; they only end a direction.
        int porteeCarapace = Objet.TypeObjet.EtoileDeLancer.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
        return trouverCasesAPorteeEnLigneDroite(porteeCarapace, false);
    }

    /**
     * Red shell: every direction within a wrap-around Manhattan range, not only the cells ahead.
     */
    private List<SPoint> calculerCasesSelecionnablesPourCarapaceRouge()
    {
        int porteeCarapace = Objet.TypeObjet.CarapaceRouge.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
        return trouverCasesAPortee(porteeCarapace, false);
    }

    private List<SPoint> calculerCasesSelecionnablesPourBaguetteDeFeu() {
        int porteeBaguette = Objet.TypeObjet.BaguetteDeFeu.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
        // The fire wand uses the same range search as the shells, limited to rows ahead of the
        // user.
        return trouverCasesAPortee(porteeBaguette, true);
    }

    private List<CaseSelectionnableInformations> calculerCasesSelecionnablesPourBaguetteDeTp() {
        // Teleport targets come from the shared movement utility; the obstacle manager passed here
        // is the one stickyMoteur returns.
        return UtilitaireMouvements.caseAtteignaleSuiteABaguetteTeleportation(stickyMoteur.getStickyPartieId(),joueurUtilisantObjet.getPositionSurPlateau(),
                nbLignes, nbColonnes, stickyMoteur.getGestionnaireObstacles());
    }

    /**
     * Blue shell preview: same search as the red shell with the blue shell's range.
     */
    private List<SPoint> calculerCasesSelecionnablesPourCarapaceBleue()
    {
        int porteeCarapace = Objet.TypeObjet.CarapaceBleue.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
        return trouverCasesAPortee(porteeCarapace, false);
    }

    private List<SPoint> calculerCasesSelecionnablesPourPiege() {
        // The trap preview reuses the eligibility rules of the real placement, so it shows exactly
        // the cells a placement would offer.
        List<SPoint> listeCases = new ArrayList<>();
        for(CaseSelectionnableInformations caseSelectionnable : trouverCasesEligiblesPourPiege()) {
            listeCases.add(caseSelectionnable.getCoordonneesCase());
        }
        return listeCases;
    }

    private List<SPoint> calculerCasesSelecionnablesPourChampi() {
        List<SPoint> listeCases = new ArrayList<>();
        // Only the list of cells is kept; the effective range in the pair's second member is
        // dropped.
        for(CaseSelectionnableInformations caseSelectionnable : trouverCasesEligiblesPourChampi().first) {
            listeCases.add(caseSelectionnable.getCoordonneesCase());
        }
        return listeCases;
    }

    private List<SPoint> calculerCasesSelectionnablesPourEclair() {
        List<SPoint> listeCases = new ArrayList<>();
        // A lightning preview shows the positions of the players it would hit, with the same
        // target rules as the real use.
        for(Pair<Joueur, Integer> infoJoueurImpacte : trouverJoueursImpactesParEclair()) {
            listeCases.add(infoJoueurImpacte.first.getPositionSurPlateau());
        }
        return listeCases;
    }

    /**
     * Green shell: up to V49 the range comes from two D3 in traiterResultatsDesCarapaceVerte.
     * Later versions take the character's range and offer the straight-line targets at once, with
     * a path request and its constraints. With no target the shell is logged as wasted and the use
     * ends.
     */
    private ResultatStepJeu demarrerUtilisationCarapaceVerte()
    {
        ResultatStepJeu resultat = new ResultatStepJeu();

        resultat.infosALogguer = new ArrayList<>();
        if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V49.getId()) {
            int idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_car_verte_m,
                    R.string.partie_en_cours_utilisation_car_verte_f);
            String logPhraseUtilisation = context.getResources().getString(idRessource);
            resultat.infosALogguer.add(logPhraseUtilisation);

            //lancé du D3 deux fois pour calculer la portée, résultats additionnés
            HashMap<TypeDes, Integer> listeDes = new HashMap<>();
            listeDes.put(TypeDes.D3, 2);
            stickyMoteur.ajouterLancerDeDesAResultatStepJeu(listeDes, joueurUtilisantObjet, resultat);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_UtilisationObjet);
        } else {
            //code post V50Plus

            //Calcul de la portée de la carapace selon le type de perso
            int porteeCarapace = Objet.TypeObjet.CarapaceVerte.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
            // True keeps destructible obstacles in line as possible targets.
            ArrayList<SPoint> listeCasesSelectionnables = trouverCasesAPorteeEnLigneDroite(porteeCarapace, true);
            if(listeCasesSelectionnables.size() > 0) {
                //on demande au joueur de sélectionner sa cible
                resultat.demanderSelectionChemin(joueurUtilisantObjet.getPositionSurPlateau(), listeCasesSelectionnables, joueurUtilisantObjet.getId());

                //création des contraintes --> X cases, ligne droite, exclusion rocher, une seule cible sur un chemin
                ArrayList<ContrainteChemin> listeContraintes = new ArrayList<>();
                ContrainteLigneDroite contrainteLigneDroite = new ContrainteLigneDroite();
                ContraintePorteeMaximale contraintePorteeMax = new ContraintePorteeMaximale((short)porteeCarapace);
                ContrainteSelectionUnique contrainteSelectionUnique = new ContrainteSelectionUnique();
                ContrainteBloqueParRocher contrainteBloqueeParRocher = new ContrainteBloqueParRocher(gestionnaireObstacles.getListeCoordonneesCasesAvecObstacle(TypeObstacle.NomObstacle.Rocher));

                listeContraintes.add(contrainteLigneDroite);
                listeContraintes.add(contraintePorteeMax);
                listeContraintes.add(contrainteSelectionUnique);

                // The rock constraint is added only when the engine version is at least V25, the
                // same rule as in the dice-based handler.
                if (stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V25.getId()) {
                    listeContraintes.add(contrainteBloqueeParRocher);
                }

                resultat.listeContraintesChemin = listeContraintes;

                String logInfos = context.getResources().getString(R.string.partie_en_cours_utilisation_car_verte_portee);
                logInfos = String.format(logInfos, String.valueOf(porteeCarapace), joueurUtilisantObjet.getNom());
                resultat.infosALogguer.add(logInfos);
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionChemin_UtilisationObjet);
            } else {
                //aucune cible possible --> on gaspille l'objet
                String logInfos = context.getResources().getString(R.string.partie_en_cours_utilisation_obj_aucune_cible_a_portee);
                logInfos = String.format(logInfos, String.valueOf(porteeCarapace));
                resultat.infosALogguer.add(logInfos);
                // The order of the wait reason and terminerLUtilisationDeLObjet does not matter
                // here, since terminerLUtilisationDeLObjet does not touch the wait reason.
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
                terminerLUtilisationDeLObjet();
            }
        }

        return resultat;
    }

    /**
     * Red shell: the dice branch throws two D6. The later branch offers any eligible player or
     * intact destructible obstacle within the wrap-around range, with range, single-target and
     * rock constraints. With no target it is logged as wasted.
     */
    @SuppressWarnings("deprecation")
    private ResultatStepJeu demarrerUtilisationCarapaceRouge()
    {
        ResultatStepJeu resultat = new ResultatStepJeu();

        resultat.infosALogguer = new ArrayList<>();
        if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V49.getId()) {
            int idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_car_rouge_m,
                    R.string.partie_en_cours_utilisation_car_rouge_f);
            String logPhraseUtilisation = context.getResources().getString(idRessource);
            resultat.infosALogguer.add(logPhraseUtilisation);

            //lancé du D6 deux fois pour calculer la portée, résultats additionnés
            HashMap<TypeDes, Integer> listeDes = new HashMap<>();
            listeDes.put(TypeDes.D6, 2);
            stickyMoteur.ajouterLancerDeDesAResultatStepJeu(listeDes, joueurUtilisantObjet, resultat);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_UtilisationObjet);
        } else {
            //code post V50Plus
            //Calcul de la portée de la carapace selon le type de perso
            int porteeCarapace = Objet.TypeObjet.CarapaceRouge.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
            // False: targets are taken in every direction, not only ahead.
            ArrayList<SPoint> listeCasesSelectionnables = trouverCasesAPortee(porteeCarapace, false);
            if(listeCasesSelectionnables.size() > 0) {
                //on demande au joueur de sélectionner sa cible
                resultat.demanderSelectionChemin(joueurUtilisantObjet.getPositionSurPlateau(), listeCasesSelectionnables, joueurUtilisantObjet.getId());

                //création des contraintes
                ArrayList<ContrainteChemin> listeContraintes = new ArrayList<>();
                ContraintePorteeMaximale contraintePorteeMax = new ContraintePorteeMaximale((short)porteeCarapace);
                ContrainteSelectionUnique contrainteSelectionUnique = new ContrainteSelectionUnique();
                ContrainteBloqueParRocher contrainteBloqueeParRocher = new ContrainteBloqueParRocher(gestionnaireObstacles.getListeCoordonneesCasesAvecObstacle(TypeObstacle.NomObstacle.Rocher));
                listeContraintes.add(contraintePorteeMax);
                listeContraintes.add(contrainteSelectionUnique);
                listeContraintes.add(contrainteBloqueeParRocher);
                resultat.listeContraintesChemin = listeContraintes;

                String logPhraseUtilisation = context.getResources().getString(R.string.partie_en_cours_utilisation_car_rouge_portee);
                String logInfos = String.format(logPhraseUtilisation, String.valueOf(porteeCarapace), joueurUtilisantObjet.getNom());
                resultat.infosALogguer.add(logInfos);
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionChemin_UtilisationObjet);
            } else {
                //aucune cible possible --> on gaspille l'objet
                String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_obj_aucune_cible_a_portee);
                logDetails = String.format(logDetails, String.valueOf(porteeCarapace));
                resultat.infosALogguer.add(logDetails);
                terminerLUtilisationDeLObjet();
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
            }
        }

        return resultat;
    }

    /**
     * Blue shell: the dice branch throws two D10. The later branch offers cells within range with
     * a range constraint and ContrainteRetourSurLigne only. impactCarapaceBleue_V50Plus later
     * shocks every eligible player on the drawn path.
     */
    @SuppressWarnings("deprecation")
    private ResultatStepJeu demarrerUtilisationCarapaceBleue()
    {
        ResultatStepJeu resultat = new ResultatStepJeu();

        resultat.infosALogguer = new ArrayList<>();

        if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V49.getId()) {
            int idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_car_bleue_m,
                    R.string.partie_en_cours_utilisation_car_bleue_f);
            String logPhraseUtilisation = context.getResources().getString(idRessource);
            resultat.infosALogguer.add(logPhraseUtilisation);

            //lancé du D10 deux fois pour calculer la portée, résultats additionnés
            HashMap<TypeDes, Integer> listeDes = new HashMap<>();
            listeDes.put(TypeDes.D10, 2);
            stickyMoteur.ajouterLancerDeDesAResultatStepJeu(listeDes, joueurUtilisantObjet, resultat);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_UtilisationObjet);
        } else {
            //code post V50Plus
            //Calcul de la portée de la carapace selon le type de perso
            int porteeCarapace = Objet.TypeObjet.CarapaceBleue.getPortee(joueurUtilisantObjet.getPersonnage(), stickyMoteur.getVersionMoteur());
            ArrayList<SPoint> listeCasesSelectionnables = trouverCasesAPortee(porteeCarapace, false);
            if(listeCasesSelectionnables.size() > 0) {
                //on demande au joueur de sélectionner sa cible
                resultat.demanderSelectionChemin(joueurUtilisantObjet.getPositionSurPlateau(), listeCasesSelectionnables, joueurUtilisantObjet.getId());

                //création des contraintes
                ArrayList<ContrainteChemin> listeContraintes = new ArrayList<>();
                ContraintePorteeMaximale contraintePorteeMax = new ContraintePorteeMaximale((short)porteeCarapace);
                // Unlike the other shells, no straight-line, single-target or rock constraint is
                // added here.
                ContrainteRetourSurLigne contrainteRetour = new ContrainteRetourSurLigne();
                listeContraintes.add(contraintePorteeMax);
                listeContraintes.add(contrainteRetour);
                resultat.listeContraintesChemin = listeContraintes;

                String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_portee);
                logDetails = String.format(logDetails, String.valueOf(porteeCarapace), joueurUtilisantObjet.getNom());
                resultat.infosALogguer.add(logDetails);
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionChemin_UtilisationObjet);
            } else {
                //aucune cible possible --> on gaspille l'objet
                String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_obj_aucune_cible_a_portee_car_bleue);
                logDetails = String.format(logDetails, String.valueOf(porteeCarapace));
                resultat.infosALogguer.add(logDetails);
                terminerLUtilisationDeLObjet();
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
            }
        }

        return resultat;
    }

    /**
     * Dice handler for the lightning, marked deprecated. The targets are the players sorted after
     * the user, plus tied players before it that pass the tie-break, if eligible. Every target
     * moves by the first D3, and the ones that share the score of the last target added also get
     * the second D3.
     */
    @Deprecated
    private ResultatStepJeu traiterResultatsDesEclair(Map<TypeDes, List<ResultatDe>> resultats) {
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        ArrayList<Joueur> listeJoueursImpactes;
        // get(0) and get(1) rely on the two D3 that demarrerUtilisationEclair requests.
        int D3Commun = resultats.get(TypeDes.D3).get(0).getResultat();
        int D3PourPremier = resultats.get(TypeDes.D3).get(1).getResultat();
        String logJoueurEnTete;
        String logJoueursPasEnTete;
        int nbPetitsImpacts;
        String logDetails;

        //tri des joueurs selon leur classement
        List<Joueur> listeJoueurs = new ArrayList<>(stickyMoteur.recupererListeJoueurs());
        // Sorting a copy uses Joueur's natural ordering and leaves stickyMoteur's own list order
        // as it was.
        Collections.sort(listeJoueurs);
        //joueurs impactés par l'éclair
        listeJoueursImpactes = new ArrayList<>();
        boolean joueurActifIdentifie = false;
        int scoreJoueurActif = joueurUtilisantObjet.getScore();
        // This ends up holding the score of the last target added in sorted order; it is MIN_VALUE
        // only while the list of targets is empty.
        int scorePremiersDeLaCourse = Integer.MIN_VALUE;
        for(Joueur joueurTeste : listeJoueurs) {
            //on avance dans la liste ordonnée tant qu'on a pas rencontré le joueurActif
            if(!joueurActifIdentifie) {
                if(joueurTeste.getId() == joueurUtilisantObjet.getId()) {
                    joueurActifIdentifie = true;
                } else if (joueurTeste.getScore() == scoreJoueurActif) {
                    //le joueur est affecté s'il satisfait toutes les conditions
                    boolean impactePossible = true;
                    // From V30, a tied player placed before the user is spared when the user
                    // compares greater than that player.
                    if(stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V30.getId()) {
                        //départage des égalités de score
                        if(joueurUtilisantObjet.compareTo(joueurTeste) > 0) {
                            impactePossible = false;
                        }
                    }
                    // Eligible means already played, or any player on engine V2 and earlier, and,
                    // in a team game, not on the user's team.
                    if(impactePossible && (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId() || joueurTeste.isaDejaJoue()) &&
                            (!stickyMoteur.partieEstEnEquipe() || (joueurTeste.getEquipe() != joueurUtilisantObjet.getEquipe()))) {
                        listeJoueursImpactes.add(joueurTeste);
                        scorePremiersDeLaCourse = scoreJoueurActif;
                    }
                }
            } else {
                //toutes conditions OK --> joueur cible
                if((stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId() || joueurTeste.isaDejaJoue()) &&
                        (!stickyMoteur.partieEstEnEquipe() || (joueurTeste.getEquipe() != joueurUtilisantObjet.getEquipe()))) {
                    listeJoueursImpactes.add(joueurTeste);
                    scorePremiersDeLaCourse = joueurTeste.getScore();
                }
            }
        }

        // Example: D3Commun 2, D3PourPremier 3, with targets A (score 5) and B and C (score 7, C
        // added last). The leader score is 7, so A moves 2 cells while B and C move 5, and A is
        // logged among those not in the lead.
        if(listeJoueursImpactes.size() > 1) {
            logJoueurEnTete = "";
            logJoueursPasEnTete = "";
            nbPetitsImpacts = 0;

            int nbCasesDep;
            for (Joueur joueurImpacte : listeJoueursImpactes) {
                // Each target starts from the common D3; only the leaders add the second.
                nbCasesDep = D3Commun;
                if (joueurImpacte.getScore() == scorePremiersDeLaCourse) {
                    nbCasesDep += D3PourPremier;
                    logJoueurEnTete += joueurImpacte.getNom() + ", ";
                } else {
                    logJoueursPasEnTete += joueurImpacte.getNom() + ", ";
                    nbPetitsImpacts++;
                }

                DeplacementProvoque deplacementEclair = new DeplacementProvoque(TypesDeplacementsProvoques.Eclair, joueurImpacte.getPersonnage(), stickyMoteur.getVersionMoteur(), nbCasesDep, joueurUtilisantObjet.getId());
                // With several targets each move goes to the end of the provoked moves and a Choc
                // animation is added; the single-target case below puts its move at the head.
                stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementEclair, joueurImpacte);

                //ajout choc sur case et joueur pour animation
                resultat.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.Choc, joueurImpacte.getPositionSurPlateau(), joueurImpacte.getId());
            }

            // The leader list is never empty here, because the last target added always has the
            // leader score, so removing the last two characters takes off the trailing separator.
            logJoueurEnTete = logJoueurEnTete.substring(0, logJoueurEnTete.length() - 2); //on supprime le ", " en trop
            if(nbPetitsImpacts > 0) logJoueursPasEnTete = logJoueursPasEnTete.substring(0, logJoueursPasEnTete.length() - 2); //idem

            if(nbPetitsImpacts > 0) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_eclair_portee_X_cibles_deprecated);
                logDetails = String.format(logDetails, logJoueursPasEnTete, D3Commun, logJoueurEnTete, D3Commun + D3PourPremier);
            } else {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_eclair_portee_X_cibles_toutes_en_tete_deprecated);
                logDetails = String.format(logDetails, logJoueurEnTete, D3Commun + D3PourPremier);
            }

            resultat.infosALogguer.add(logDetails);
        } else if (listeJoueursImpactes.size() == 1) {
            int nbCasesDep = D3Commun;

            //un seul joueur impacté --> on ajoute le second D3
            nbCasesDep = nbCasesDep + D3PourPremier;

            Joueur joueurImpacte = listeJoueursImpactes.get(0);
            logJoueurEnTete = joueurImpacte.getNom();

            DeplacementProvoque deplacementEclair = new DeplacementProvoque(TypesDeplacementsProvoques.Eclair, joueurImpacte.getPersonnage(), stickyMoteur.getVersionMoteur(), nbCasesDep, joueurUtilisantObjet.getId());
            // A lone target gets both dice added together, placed at the head of its provoked
            // moves.
            stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementEclair, joueurImpacte);

            int idRessource = joueurImpacte.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_eclair_portee_1_cible_m,
                    R.string.partie_en_cours_utilisation_eclair_portee_1_cible_f);
            logDetails = context.getResources().getString(idRessource);
            logDetails = String.format(logDetails, logJoueurEnTete, nbCasesDep);
            resultat.infosALogguer.add(logDetails);
        } else {
            //eclair part dans le vent
            int idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_eclair_portee_0_cible_m,
                    R.string.partie_en_cours_utilisation_eclair_portee_0_cible_f);
            logDetails = context.getResources().getString(idRessource);
            logDetails = String.format(logDetails, joueurUtilisantObjet.getNom());
            resultat.infosALogguer.add(logDetails);
        }

        // The dice handler always ends the use; no animation wait follows it.
        terminerLUtilisationDeLObjet();
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);

        return resultat;
    }

    /**
     * Dice handler for the mushroom, marked deprecated. The range is the sum of two D3, plus 2 for
     * the golden one (2+3 = 5, golden 7). The same forward scan as trouverCasesEligiblesPourChampi
     * then builds the cells and the effective range, followed by a case selection or a zero-length
     * placeholder.
     */
    @Deprecated
    private ResultatStepJeu traiterResultatsDesChampi(Map<TypeDes, List<ResultatDe>> resultats) {
        ResultatStepJeu resultat = new ResultatStepJeu();
        porteeMaximaleUtilisationChampi = resultats.get(TypeDes.D3).get(0).getResultat() + resultats.get(TypeDes.D3).get(1).getResultat();


        //implémentation standard (<= V49)
        if(objetEnCoursDUtilisation == Objet.TypeObjet.ChampiDore) {
            porteeMaximaleUtilisationChampi += 2; //champi doré gagne 2 cases
        }

        ArrayList<CaseSelectionnableInformations> listeCases = new ArrayList<>();
        SPoint destinationMvt;
        SPoint origineMvt = joueurUtilisantObjet.getPositionSurPlateau();
        GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee;
        TypeMouvement typeMouvement = TypeMouvement.DeplacementY;
        DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeBas);
        DirectionMouvement directionAucunMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement);

        CaseSelectionnableInformations caseSelectionnableInformations;
        // Stays 0 if no step is offered, which leads to the waste branch below.
        int porteeMaximaleEffective = 0;

        //on examine toutes les cases possibles en avançant
        for (int i = 1; i <= porteeMaximaleUtilisationChampi; i++) {
            //On crée le point d'arrivée en incrémentant Y de i
            destinationMvt = new SPoint(origineMvt);
            // Each step starts from a fresh copy of the origin, so the offsets do not pile up;
            // addY gets the board's row bounds.
            destinationMvt.addY(i,0, nbLignes - 1);

            //la destination est-elle modifiée par un obstacle sur le chemin ?
            caseDestinationMvtModifiee = gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueurUtilisantObjet, destinationMvt, origineMvt, directionMouvement, TypeMouvement.DeplacementY, nbLignes, nbColonnes);

            // A non-null result means an obstacle changes where this step would end. That cell is
            // never offered, and the scan stops only when the cell holds an impassable obstacle.
            if (caseDestinationMvtModifiee != null) {
                //Si un des obstacles est infranchissable, alors on
                //arrête la création de case sélectionnables
                boolean unObstacleInfranchissable = false;
                for (CaseObstacle obstacle : stickyMoteur.getCasesObstaclesSurCase(destinationMvt)) {
                    if(!obstacle.getTypeObstacle().isEstFranchissable()) {
                        unObstacleInfranchissable = true;
                        break;
                    }
                }

                if (unObstacleInfranchissable) {
                    break;
                }
            } else {
                caseSelectionnableInformations = new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(), destinationMvt, origineMvt, directionMouvement, typeMouvement);
                listeCases.add(caseSelectionnableInformations);
                porteeMaximaleEffective = i;
            }
        }

        String logDetails;
        int idRessource;
        boolean gaspillage = false;
        if (listeCases.size() == 0) {//impossible d'avancer
            //envoi d'un déplacement nul au Sticky
            gaspillage = true;
            caseSelectionnableInformations = new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(), origineMvt, origineMvt, directionAucunMouvement, typeMouvement);
            // The zero-length placeholder keeps the selection flow the same when the player cannot
            // advance.
            listeCases.add(caseSelectionnableInformations);
        }
        resultat.demanderSelectionCases(listeCases, joueurUtilisantObjet.getId());

        resultat.infosALogguer = new ArrayList<>();
        if (!gaspillage) {
            //log de la portée, complète ou réduite par les obstacles
            if(objetEnCoursDUtilisation == Objet.TypeObjet.Champi) {
                if (porteeMaximaleEffective == porteeMaximaleUtilisationChampi) {
                    idRessource = R.string.partie_en_cours_utilisation_champi_portee;
                } else {
                    idRessource = R.string.partie_en_cours_utilisation_champi_portee_modifiee;
                }
                logDetails = context.getResources().getString(idRessource);
                logDetails = String.format(logDetails, porteeMaximaleEffective);
            } else {
                if (porteeMaximaleEffective == porteeMaximaleUtilisationChampi) {
                    idRessource = R.string.partie_en_cours_utilisation_champi_dore_portee;
                } else {
                    idRessource = R.string.partie_en_cours_utilisation_champi_dore_portee_modifiee;
                }
                logDetails = context.getResources().getString(idRessource);
                logDetails = String.format(logDetails, porteeMaximaleEffective);
            }
        } else {
            if(objetEnCoursDUtilisation == Objet.TypeObjet.Champi) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_champi_gaspille);
            } else {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_champi_dore_gaspille);
            }
        }

        // The effective range replaces the rolled one; surResultatDes then mirrors it in
        // stickyMoteur, and impactChampi compares the chosen distance with it.
        porteeMaximaleUtilisationChampi = porteeMaximaleEffective;

        resultat.infosALogguer.add(logDetails);

        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_UtilisationObjet);

        return resultat;
    }

    /**
     * Dice handler for the green shell, marked deprecated. The range is 2 plus both D3 throws,
     * e.g. 2+1+3 = 6. It then runs the same straight-line search and constraints as the later
     * start branch, and returns either a path request or, with no target, a wasted use.
     */
    @Deprecated
    private ResultatStepJeu traiterResultatsDesCarapaceVerte(Map<TypeDes, List<ResultatDe>> resultats)
    {
        ResultatStepJeu resultat = new ResultatStepJeu();

        // It is a short because ContraintePorteeMaximale takes one; the compound += below narrows
        // each int sum back to short.
        short porteeCarapace = 2;
        //les résultats de dés s'ajoutent à la portée de base
        for(ResultatDe resDe : resultats.get(TypeDes.D3)) {
            porteeCarapace += resDe.getResultat();
        }

        ArrayList<SPoint> listeCasesSelectionnables = trouverCasesAPorteeEnLigneDroite(porteeCarapace, true);
        if(listeCasesSelectionnables.size() > 0) {
            //on demande au joueur de sélectionner sa cible
            resultat.demanderSelectionChemin(joueurUtilisantObjet.getPositionSurPlateau(), listeCasesSelectionnables, joueurUtilisantObjet.getId());

            //création des contraintes --> X cases, ligne droite, exclusion rocher, une seule cible sur un chemin
            ArrayList<ContrainteChemin> listeContraintes = new ArrayList<>();
            ContrainteLigneDroite contrainteLigneDroite = new ContrainteLigneDroite();
            ContraintePorteeMaximale contraintePorteeMax = new ContraintePorteeMaximale(porteeCarapace);
            ContrainteSelectionUnique contrainteSelectionUnique = new ContrainteSelectionUnique();
            ContrainteBloqueParRocher contrainteBloqueeParRocher = new ContrainteBloqueParRocher(gestionnaireObstacles.getListeCoordonneesCasesAvecObstacle(TypeObstacle.NomObstacle.Rocher));
            listeContraintes.add(contrainteLigneDroite);
            listeContraintes.add(contraintePorteeMax);
            listeContraintes.add(contrainteSelectionUnique);
            // As in demarrerUtilisationCarapaceVerte, rocks block the path only from engine V25.
            if (stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V25.getId()) {
                listeContraintes.add(contrainteBloqueeParRocher);
            }

            resultat.listeContraintesChemin = listeContraintes;

            resultat.infosALogguer = new ArrayList<>();
            String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_verte_portee);
            logDetails = String.format(logDetails, String.valueOf(porteeCarapace), joueurUtilisantObjet.getNom());
            resultat.infosALogguer.add(logDetails);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionChemin_UtilisationObjet);
        } else {
            //aucune cible possible --> on gaspille l'objet
            resultat.infosALogguer = new ArrayList<>();
            String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_obj_aucune_cible_a_portee);
            logDetails = String.format(logDetails, String.valueOf(porteeCarapace));
            resultat.infosALogguer.add(logDetails);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
            terminerLUtilisationDeLObjet();
        }

        return resultat;
    }

    @Deprecated
    private ResultatStepJeu traiterResultatsDesCarapaceRouge(Map<TypeDes, List<ResultatDe>> resultats)
    {
        ResultatStepJeu resultat = new ResultatStepJeu();

        // The range is 3 plus both D6 throws, e.g. 3+4+6 = 13, searched in every direction.
        short porteeCarapace = 3; //portée de base
        //les résultats de dés s'ajoutent à la portée de base
        for(ResultatDe resDe : resultats.get(TypeDes.D6)) {
            porteeCarapace += resDe.getResultat();
        }

        ArrayList<SPoint> listeCasesSelectionnables = trouverCasesAPortee(porteeCarapace, false);
        if(listeCasesSelectionnables.size() > 0) {
            //on demande au joueur de sélectionner sa cible
            resultat.demanderSelectionChemin(joueurUtilisantObjet.getPositionSurPlateau(), listeCasesSelectionnables, joueurUtilisantObjet.getId());

            //création des contraintes
            ArrayList<ContrainteChemin> listeContraintes = new ArrayList<>();
            ContraintePorteeMaximale contraintePorteeMax = new ContraintePorteeMaximale(porteeCarapace);
            ContrainteSelectionUnique contrainteSelectionUnique = new ContrainteSelectionUnique();
            ContrainteBloqueParRocher contrainteBloqueeParRocher = new ContrainteBloqueParRocher(gestionnaireObstacles.getListeCoordonneesCasesAvecObstacle(TypeObstacle.NomObstacle.Rocher));
            listeContraintes.add(contraintePorteeMax);
            listeContraintes.add(contrainteSelectionUnique);
            listeContraintes.add(contrainteBloqueeParRocher);
            resultat.listeContraintesChemin = listeContraintes;

            resultat.infosALogguer = new ArrayList<>();

            String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_rouge_portee);
            logDetails = String.format(logDetails, String.valueOf(porteeCarapace), joueurUtilisantObjet.getNom());
            resultat.infosALogguer.add(logDetails);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionChemin_UtilisationObjet);
        } else {
            //aucune cible possible --> on gaspille l'objet
            resultat.infosALogguer = new ArrayList<>();
            String logPhaseUtilisation = context.getResources().getString(R.string.partie_en_cours_utilisation_obj_aucune_cible_a_portee);
            logPhaseUtilisation = String.format(logPhaseUtilisation, String.valueOf(porteeCarapace));
            resultat.infosALogguer.add(logPhaseUtilisation);
            terminerLUtilisationDeLObjet();
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        }

        return resultat;
    }

    @Deprecated
    private ResultatStepJeu traiterResultatsDesCarapaceBleue(Map<TypeDes, List<ResultatDe>> resultats) {
        ResultatStepJeu resultat = new ResultatStepJeu();

        // The range is 10 plus both D10 throws, so the blue shell reaches much farther than the
        // other shells.
        short porteeCarapace = 10; //portée de base
        //les résultats de dés s'ajoutent à la portée de base
        for(ResultatDe resDe : resultats.get(TypeDes.D10)) {
            porteeCarapace += resDe.getResultat();
        }

        ArrayList<SPoint> listeCasesSelectionnables = trouverCasesAPortee(porteeCarapace, false);
        if(listeCasesSelectionnables.size() > 0) {
            //on demande au joueur de sélectionner sa cible
            resultat.demanderSelectionChemin(joueurUtilisantObjet.getPositionSurPlateau(), listeCasesSelectionnables, joueurUtilisantObjet.getId());

            //création des contraintes
            ArrayList<ContrainteChemin> listeContraintes = new ArrayList<>();
            ContraintePorteeMaximale contraintePorteeMax = new ContraintePorteeMaximale(porteeCarapace);
            ContrainteRetourSurLigne contrainteRetour = new ContrainteRetourSurLigne();
            listeContraintes.add(contraintePorteeMax);
            listeContraintes.add(contrainteRetour);
            resultat.listeContraintesChemin = listeContraintes;

            resultat.infosALogguer = new ArrayList<>();
            String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_portee);
            logDetails = String.format(logDetails, String.valueOf(porteeCarapace), joueurUtilisantObjet.getNom());
            resultat.infosALogguer.add(logDetails);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionChemin_UtilisationObjet);
        } else {
            //aucune cible possible --> on gaspille l'objet
            resultat.infosALogguer = new ArrayList<>();
            String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_obj_aucune_cible_a_portee_car_bleue);
            logDetails = String.format(logDetails, String.valueOf(porteeCarapace));
            resultat.infosALogguer.add(logDetails);
            terminerLUtilisationDeLObjet();
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        }

        return resultat;
    }

    //Utilisé pour les carapaces rouge et bleue et la baguette de feu.
    //Si casesDevantLeJoueurUniquement = true alors on ne retourne que les cases qui "semblent" se trouver devant le joueur
    private ArrayList<SPoint> trouverCasesAPortee(int porteeCarapace, boolean casesDevantLeJoueurUniquement) {
        // Gathers candidate cells (eligible players other than the user, then intact destructible
        // obstacles), optionally keeps only those in a band of rows ahead, and returns those whose
        // wrap-around Manhattan distance to the user is within range.
        ArrayList<SPoint> listeCasesSelectionnables = new ArrayList<>();
        ArrayList<SPoint> listeCasesAAnalyser = new ArrayList<>();

        // MAX_VALUE is only a placeholder; it is read only when casesDevantLeJoueurUniquement is
        // true, and by then it has been replaced below.
        int YMaximalParcours = Integer.MAX_VALUE;
        if (casesDevantLeJoueurUniquement) {
            // Only the row matters for the band, so X is 0; the bound is the user's row moved by
            // the range through addY within the board's rows.
            SPoint pointInter = new SPoint(0, joueurUtilisantObjet.getPositionSurPlateau().getY());
            pointInter.addY(porteeCarapace, 0, nbLignes - 1);
            YMaximalParcours = pointInter.getY();
        }

        //Recherche des cases avec des joueurs pouvant être visés
        for(Joueur joueurTeste : listeJoueurs) {
            // A player is a candidate when it is not the user and has already played, or in any
            // case on engine V2 and earlier.
            if(joueurTeste.getId() != joueurUtilisantObjet.getId() && (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId() || joueurTeste.isaDejaJoue())) {
                if (!casesDevantLeJoueurUniquement) {
                    listeCasesAAnalyser.add(joueurTeste.getPositionSurPlateau());
                }
                else {
                    // If the bound is above the user's row, the band is the rows strictly after
                    // the user up to the bound. Otherwise it is the rows after the user plus rows
                    // 0 to the bound; for example, with the user on row 18 and a bound of 2, rows
                    // above 18 and rows 0 to 2 are kept.
                    if(YMaximalParcours > joueurUtilisantObjet.getPositionSurPlateau().getY()) {
                        if(joueurTeste.getPositionSurPlateau().getY() > joueurUtilisantObjet.getPositionSurPlateau().getY() &&
                                joueurTeste.getPositionSurPlateau().getY() <= YMaximalParcours) {
                            listeCasesAAnalyser.add(joueurTeste.getPositionSurPlateau());
                        }
                    } else {
                        if(joueurTeste.getPositionSurPlateau().getY() > joueurUtilisantObjet.getPositionSurPlateau().getY() ||
                                joueurTeste.getPositionSurPlateau().getY() <= YMaximalParcours) {
                            listeCasesAAnalyser.add(joueurTeste.getPositionSurPlateau());
                        }
                    }
                }
            }
        }

        //...puis les obstacles
        for(CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
            // Obstacles join the candidates only when destructible, using the same row band as
            // players.
            TypeObstacle typeObstacle = caseObstacle.getTypeObstacle();

            //les obstacles indestructibles ne peuvent être visés
            if (typeObstacle.isEstDestructible()) {
                if (!casesDevantLeJoueurUniquement) {
                    listeCasesAAnalyser.add(caseObstacle.getCoordonneesCase());
                }
                else {
                    if (YMaximalParcours > joueurUtilisantObjet.getPositionSurPlateau().getY()) {
                        if (caseObstacle.getCoordonneesCase().getY() > joueurUtilisantObjet.getPositionSurPlateau().getY() &&
                                caseObstacle.getCoordonneesCase().getY() <= YMaximalParcours) {
                            listeCasesAAnalyser.add(caseObstacle.getCoordonneesCase());
                        }
                    } else {
                        if (caseObstacle.getCoordonneesCase().getY() > joueurUtilisantObjet.getPositionSurPlateau().getY() ||
                                caseObstacle.getCoordonneesCase().getY() <= YMaximalParcours) {
                            listeCasesAAnalyser.add(caseObstacle.getCoordonneesCase());
                        }
                    }
                }
            }
        }

        //On parcourt les cases récoltées pour trouver celles qui sont à portée
        for (SPoint caseAAnalyser : listeCasesAAnalyser) {
            // Distances wrap: with 10 columns, user X 1 and target X 9 give min(8, 2) = 2. Rows
            // wrap the same way with nbLignes, and a cell is kept when the column and row
            // distances together are at most the range.
            int distJoueur = Math.abs(caseAAnalyser.getX() - joueurUtilisantObjet.getPositionSurPlateau().getX());
            distJoueur = Math.min(distJoueur, nbColonnes - distJoueur);
            int distJoueurY = Math.abs(caseAAnalyser.getY() - joueurUtilisantObjet.getPositionSurPlateau().getY());
            distJoueurY = Math.min(distJoueurY, nbLignes - distJoueurY);
            if (distJoueur + distJoueurY <= porteeCarapace) {
                listeCasesSelectionnables.add(caseAAnalyser);
            }
        }

        return listeCasesSelectionnables;
    }

    /**
     * Forward scan for the mushroom over steps 1 to porteeMaximaleUtilisationChampi. A cell is
     * offered when the obstacle manager leaves the destination unchanged, skipped when it changes
     * it, and the scan stops at a cell with an impassable obstacle. Returns the cells and the
     * largest step offered (0 if none), so the nominal range must already be stored.
     */
    private Pair<List<CaseSelectionnableInformations>, Integer> trouverCasesEligiblesPourChampi() {
        List<CaseSelectionnableInformations> listeCases = new ArrayList<>();
        TypeMouvement typeMouvement = TypeMouvement.DeplacementY;
        // VersLeBas goes with the positive Y step the loop applies.
        DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeBas);
        CaseSelectionnableInformations caseSelectionnableInformations;

        SPoint destinationMvt;
        SPoint origineMvt = joueurUtilisantObjet.getPositionSurPlateau();
        GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee;

        int porteeMaximaleEffective = 0;

        //on examine toutes les cases possibles en avançant
        for (int i = 1; i <= porteeMaximaleUtilisationChampi; i++) {
            //On crée le point d'arrivée en incrémentant Y de i
            destinationMvt = new SPoint(origineMvt);
            destinationMvt.addY(i,0, nbLignes - 1);

            // The manager gets the mover, the step's destination, the origin and the direction,
            // and returns null when nothing on the way changes the destination.
            caseDestinationMvtModifiee = gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueurUtilisantObjet, destinationMvt, origineMvt, directionMouvement, TypeMouvement.DeplacementY, nbLignes, nbColonnes);

            if (caseDestinationMvtModifiee != null) {
                //Si un des obstacles est infranchissable, alors on
                //arrête la création de case sélectionnables
                boolean unObstacleInfranchissable = false;
                for (CaseObstacle obstacle : stickyMoteur.getCasesObstaclesSurCase(destinationMvt)) {
                    if(!obstacle.getTypeObstacle().isEstFranchissable()) {
                        unObstacleInfranchissable = true;
                        break;
                    }
                }

                if (unObstacleInfranchissable) {
                    break;
                }
            } else {
                //case atteignable sans modification
                caseSelectionnableInformations = new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(), destinationMvt, origineMvt, directionMouvement, typeMouvement);
                listeCases.add(caseSelectionnableInformations);
                porteeMaximaleEffective = i;
            }
        }

        return new Pair<>(listeCases, porteeMaximaleEffective);
    }

    /**
     * Same target rules as traiterResultatsDesEclair, but each target is paired with its own range
     * from impactEclairSurJoueur in compute-only mode. Nothing is scheduled, so both the live
     * lightning and the preview can call it.
     */
    @SuppressWarnings("deprecation")
    private List<Pair<Joueur,Integer>> trouverJoueursImpactesParEclair() {
        int impactLocal;

        //tri des joueurs selon leur classement
        List<Joueur> listeJoueurs = new ArrayList<>(stickyMoteur.recupererListeJoueurs());
        // The sort works on a copy and uses Joueur's natural ordering, as the dice handler does.
        Collections.sort(listeJoueurs);
        //joueurs impactés par l'éclair, avec le nombre de cases de l'impact
        List<Pair<Joueur,Integer>> listeJoueursImpactes = new ArrayList<>();
        boolean joueurActifIdentifie = false;
        int scoreJoueurActif = joueurUtilisantObjet.getScore();
        for(Joueur joueurTeste : listeJoueurs) {
            //on avance dans la liste ordonnée tant qu'on a pas rencontré le joueurActif
            if(!joueurActifIdentifie) {
                // Before the user is reached, only players tied with it on score can be hit.
                if(joueurTeste.getId() == joueurUtilisantObjet.getId()) {
                    joueurActifIdentifie = true;
                } else if (joueurTeste.getScore() == scoreJoueurActif) {
                    //le joueur est affecté s'il satisfait toutes les conditions
                    boolean impactePossible = true;
                    if(stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V30.getId()) {
                        //départage des égalités de score
                        if(joueurUtilisantObjet.compareTo(joueurTeste) > 0) {
                            impactePossible = false;
                        }
                    }
                    // Eligible means already played (or any player up to V2) and not a teammate in
                    // a team game; a tied player must also have passed the V30 tie-break.
                    if(impactePossible && (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId() || joueurTeste.isaDejaJoue()) &&
                            (!stickyMoteur.partieEstEnEquipe() || (joueurTeste.getEquipe() != joueurUtilisantObjet.getEquipe()))) {
                        impactLocal = impactEclairSurJoueur(joueurTeste, null);
                        listeJoueursImpactes.add(new Pair<>(joueurTeste, impactLocal));
                    }
                }
            } else {
                //toutes conditions OK --> joueur cible
                if((stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId() || joueurTeste.isaDejaJoue()) &&
                        (!stickyMoteur.partieEstEnEquipe() || (joueurTeste.getEquipe() != joueurUtilisantObjet.getEquipe()))) {
                    impactLocal = impactEclairSurJoueur(joueurTeste, null);
                    listeJoueursImpactes.add(new Pair<>(joueurTeste, impactLocal));
                }
            }
        }

        return listeJoueursImpactes;
    }

    //retourne la liste des cases éligibles pour la pose d'un piège ou d'une crotte
    private List<CaseSelectionnableInformations> trouverCasesEligiblesPourPiege() {
        // The candidates are the row behind the user (Y-1) at columns X-1, X and X+1, then the
        // character's bonus offsets from the user's position. Each one goes through
        // testerCasePourPosePiegeOuCrotte, so the result keeps that order.
        SPoint coordonnesJoueur = joueurUtilisantObjet.getPositionSurPlateau();
        SPoint caseCible1 = new SPoint(coordonnesJoueur);
        // Each candidate is a new SPoint moved with addY and addX inside the board's bounds, so
        // the player's own position is left as it was.
        caseCible1.addY(-1, 0, nbLignes - 1);
        SPoint caseCible2 = new SPoint(coordonnesJoueur);
        caseCible2.addY(-1, 0, nbLignes - 1);
        caseCible2.addX(-1, 0, nbColonnes - 1);
        SPoint caseCible3 = new SPoint(coordonnesJoueur);
        caseCible3.addY(-1, 0, nbLignes - 1);
        caseCible3.addX(1, 0, nbColonnes - 1);

        ArrayList<CaseSelectionnableInformations> listeCasesSelectionnables = new ArrayList<>();

        //test si la case satisfait les regles d'accès courantes
        testerCasePourPosePiegeOuCrotte(caseCible1, listeCasesSelectionnables);
        testerCasePourPosePiegeOuCrotte(caseCible2, listeCasesSelectionnables);
        testerCasePourPosePiegeOuCrotte(caseCible3, listeCasesSelectionnables);

        //prise en compte si besoin des cases bonus
        if(joueurUtilisantObjet.getPersonnage().getCasesBonusPosePiege(stickyMoteur.getVersionMoteur()) != null) {
            // getCasesBonusPosePiege may return null for a character with no bonus cells, which is
            // why the call is tested first and made again to iterate.
            for(SPoint pointBonus : joueurUtilisantObjet.getPersonnage().getCasesBonusPosePiege(stickyMoteur.getVersionMoteur())) {
                SPoint caseCible = new SPoint(coordonnesJoueur);
                caseCible.addY(pointBonus.getY(), 0, nbLignes - 1);
                caseCible.addX(pointBonus.getX(), 0, nbColonnes - 1);
                testerCasePourPosePiegeOuCrotte(caseCible, listeCasesSelectionnables);
            }
        }

        return listeCasesSelectionnables;
    }

    //Utilisé pour la carapace verte et l'étoile de lancer
    //Le booléen indique si les obstacles destructibles sont sélectionnables
    private ArrayList<SPoint> trouverCasesAPorteeEnLigneDroite(int porteeCarapace, boolean obstcalesDestructiblesSelectionnables) {
        // Walks outward one step at a time in the four axis directions. In each direction the
        // first eligible player, or the first obstacle that is destructible or not passable by
        // objects, ends that direction. Such an obstacle becomes a target only when the flag is
        // true and it is destructible.
        ArrayList<SPoint> listeCasesSelectionnables = new ArrayList<>();

        int porteeTestee = 1;
        // The origin is a copy of the user's position, and the four points are rebuilt from it at
        // each step.
        SPoint pointOrigine = new SPoint(joueurUtilisantObjet.getPositionSurPlateau());
        boolean cibleDirHautTrouvee = false;
        boolean cibleDirBasTrouvee = false;
        boolean cibleDirDroiteTrouvee = false;
        boolean cibleDirGaucheTrouvee = false;
        SPoint pointHaut, pointBas, pointDroite, pointGauche;

        // Example, range 3: an obstacle neither destructible nor passable by objects one cell
        // below closes the down direction with no cell added, while an eligible player two cells
        // above is returned for up.
        while(porteeTestee <= porteeCarapace) {
            pointHaut = new SPoint(pointOrigine);
            pointHaut.addY(-porteeTestee, 0, nbLignes - 1);

            pointBas = new SPoint(pointOrigine);
            pointBas.addY(porteeTestee, 0, nbLignes - 1);

            pointDroite = new SPoint(pointOrigine);
            pointDroite.addX(porteeTestee, 0, nbColonnes - 1);

            pointGauche = new SPoint(pointOrigine);
            pointGauche.addX(-porteeTestee, 0, nbColonnes - 1);

            for(Joueur joueurTeste : listeJoueurs) {
                if(joueurTeste.getId() != joueurUtilisantObjet.getId() && (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId() || joueurTeste.isaDejaJoue())) {
                    // Players are tested before obstacles at the same step, so a player standing
                    // on an obstacle is the target. The contains check keeps a cell from being
                    // added twice when two directions reach it.
                    if(joueurTeste.getPositionSurPlateau().equals(pointHaut) && !cibleDirHautTrouvee && !listeCasesSelectionnables.contains(joueurTeste.getPositionSurPlateau())) {
                        listeCasesSelectionnables.add(joueurTeste.getPositionSurPlateau());
                        cibleDirHautTrouvee = true;
                    }
                    if(joueurTeste.getPositionSurPlateau().equals(pointBas) && !cibleDirBasTrouvee && !listeCasesSelectionnables.contains(joueurTeste.getPositionSurPlateau())) {
                        listeCasesSelectionnables.add(joueurTeste.getPositionSurPlateau());
                        cibleDirBasTrouvee = true;                    }
                    if(joueurTeste.getPositionSurPlateau().equals(pointDroite) && !cibleDirDroiteTrouvee && !listeCasesSelectionnables.contains(joueurTeste.getPositionSurPlateau())) {
                        listeCasesSelectionnables.add(joueurTeste.getPositionSurPlateau());
                        cibleDirDroiteTrouvee = true;                    }
                    if(joueurTeste.getPositionSurPlateau().equals(pointGauche) && !cibleDirGaucheTrouvee && !listeCasesSelectionnables.contains(joueurTeste.getPositionSurPlateau())) {
                        listeCasesSelectionnables.add(joueurTeste.getPositionSurPlateau());
                        cibleDirGaucheTrouvee = true;
                    }
                }
            }

            for(CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
                TypeObstacle typeObstacle = caseObstacle.getTypeObstacle();
                // Obstacles that objects cannot pass close the line even when they cannot be
                // targeted.
                if (typeObstacle.isEstDestructible() || !typeObstacle.isEstFranchissableParObjet()) {
                    if(caseObstacle.getCoordonneesCase().equals(pointHaut) && !cibleDirHautTrouvee && !listeCasesSelectionnables.contains(caseObstacle.getCoordonneesCase())) {
                        if (obstcalesDestructiblesSelectionnables && typeObstacle.isEstDestructible())
                            listeCasesSelectionnables.add(caseObstacle.getCoordonneesCase());
                        cibleDirHautTrouvee = true;
                    }
                    if(caseObstacle.getCoordonneesCase().equals(pointBas) && !cibleDirBasTrouvee && !listeCasesSelectionnables.contains(caseObstacle.getCoordonneesCase())) {
                        if (obstcalesDestructiblesSelectionnables && typeObstacle.isEstDestructible())
                            listeCasesSelectionnables.add(caseObstacle.getCoordonneesCase());
                        cibleDirBasTrouvee = true;                    }
                    if(caseObstacle.getCoordonneesCase().equals(pointDroite) && !cibleDirDroiteTrouvee && !listeCasesSelectionnables.contains(caseObstacle.getCoordonneesCase())) {
                        if (obstcalesDestructiblesSelectionnables && typeObstacle.isEstDestructible())
                            listeCasesSelectionnables.add(caseObstacle.getCoordonneesCase());
                        cibleDirDroiteTrouvee = true;                    }
                    if(caseObstacle.getCoordonneesCase().equals(pointGauche) && !cibleDirGaucheTrouvee && !listeCasesSelectionnables.contains(caseObstacle.getCoordonneesCase())) {
                        if (obstcalesDestructiblesSelectionnables && typeObstacle.isEstDestructible())
                            listeCasesSelectionnables.add(caseObstacle.getCoordonneesCase());
                        cibleDirGaucheTrouvee = true;
                    }
                }
            }

            porteeTestee++;

            // The loop stops early once all four directions are closed; otherwise it runs up to
            // the range.
            if (cibleDirBasTrouvee && cibleDirHautTrouvee && cibleDirDroiteTrouvee && cibleDirGaucheTrouvee)
                break;
        }

        return listeCasesSelectionnables;
    }

    //mémorise le chemin sélectionné pour l'objet en cours d'utilisation
    public void setCheminSelectionne(List<SPoint> chemin) {
        // Copies the given path, so later changes to the caller's list do not reach it, and gives
        // the same copy to stickyMoteur. It must be called before surFinAnimationObjet, whose
        // impact methods read the last element.
        ArrayList<SPoint> nouveauChemin = new ArrayList<>(chemin);
        cheminSelectionne = nouveauChemin;
        stickyMoteur.cheminSelectionnePourObjetEnCoursDUtilisation(nouveauChemin);
    }

    /**
     * Callback for a case selection asked for by the trap and dung, mushroom or teleport start;
     * any other item in progress throws. The use is ended after the impact in every branch, and
     * since impactBaguetteTp does not end it itself, this call is what clears a teleport.
     */
    public ResultatStepJeu surCaseSelectionnee(CaseSelectionnableInformations caseSelectionnee) {
        ResultatStepJeu resultat;
        switch(objetEnCoursDUtilisation) {
            case Crotte:
            case Piege:
                resultat = impactPiegeOuCrotte(caseSelectionnee);
                break;
            case Champi:
            case ChampiDore:
                resultat = impactChampi(caseSelectionnee);
                break;
            case BaguetteDeTeleportation:
                resultat = impactBaguetteTp(caseSelectionnee);
                break;
            default:
                throw new RuntimeException("GestionnaireUtilisationObjet : surCaseSelectionnee objet avec objetEnCoursDUtilisation incorrect : " + objetEnCoursDUtilisation);
        }

        terminerLUtilisationDeLObjet();

        return resultat;
    }

    //appelé quand les animations de chocs sont terminées
    public void surFinAnimationChoc(StickyMoteur.RaisonAttenteRetourMoteurGraphique raisonAnimationTerminee, List<Long> joueursImpactes) {
        // Valid only while waiting on FinAnimationChoc, which only the lightning start sets, from
        // V58 and with at least one target. Each id in joueursImpactes gets its lightning push
        // queued at the end of the provoked moves, with the range computed from current scores,
        // and then the use ends.
        if(StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinAnimationChoc.equals(raisonAnimationTerminee)) {
            if (objetEnCoursDUtilisation.equals(Objet.TypeObjet.Eclair)) {
                //déplacements provoqués par l'éclair sur chaque joueur impacté
                for (Long id : joueursImpactes) {
                    // The ids are resolved through stickyMoteur, so each one must match a player
                    // in the game.
                    Joueur joueurImpacte = stickyMoteur.joueurDepuisId(id);
                    DeplacementProvoque deplacementEclair = new DeplacementProvoque(TypesDeplacementsProvoques.Eclair, joueurImpacte.getPersonnage(),
                            stickyMoteur.getVersionMoteur(), impactEclairSurJoueur(joueurImpacte, null), joueurUtilisantObjet.getId());
                    stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementEclair, joueurImpacte);
                }
                terminerLUtilisationDeLObjet();
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
            } else {
                throw new RuntimeException("GestionnaireUtilisationObjet : surFinAnimationChoc  avec objetEnCoursDUtilisation incorrect : " + objetEnCoursDUtilisation);
            }
        } else {
            throw new RuntimeException("surFinAnimationChoc alors que nous n'etions pas en attente (" + raisonAnimationTerminee + ")");
        }
    }

    //appelé quand l'animation de déplacement de l'objet est terminée
    public ResultatStepJeu surFinAnimationObjet(StickyMoteur.RaisonAttenteRetourMoteurGraphique raisonAnimationTerminee) {
        ResultatStepJeu resultat;
        // Called after the projectile animation along cheminSelectionne ends. It applies the
        // item's impact and ends the use; any other wait reason or item throws.
        if(raisonAnimationTerminee == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementObjet) {
            switch(objetEnCoursDUtilisation) {
                case CarapaceVerte:
                    resultat = impactCarapaceVerte();
                    break;
                case CarapaceRouge:
                    resultat = impactCarapaceRouge();
                    break;
                case CarapaceBleue:
                    // The blue shell impact depends on the engine version: up to V49 the last cell
                    // is handled apart from the path, and later versions include it in the path
                    // loop.
                    if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V49.getId()) {
                        resultat = impactCarapaceBleue();
                    }
                    else {
                        resultat = impactCarapaceBleue_V50Plus();
                    }
                    break;
                case BaguetteDeFeu:
                    resultat = impactBaguetteDeFeu();
                    break;
                case EtoileDeLancer:
                    resultat = impactEtoileDeLancer();
                    break;
                default:
                    throw new RuntimeException("GestionnaireUtilisationObjet : surFinAnimation objet avec objetEnCoursDUtilisation incorrect : " + objetEnCoursDUtilisation);
            }
        } else {
            throw new RuntimeException("surFinDeDeplacementJoueur alors que nous n'etions pas en attente (" + raisonAnimationTerminee + ")");
        }

        terminerLUtilisationDeLObjet();

        return resultat;
    }

    /**
     * The obstacle manager adds the item at the chosen cell under the user's name and writes its
     * display changes into resultat.
     */
    private ResultatStepJeu impactPiegeOuCrotte(CaseSelectionnableInformations caseSelectionnee) {
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        //on ajoute l'obstacle concerné dans la liste des obstacles de la course
        SPoint coordonneesCaseSelectionnee = caseSelectionnee.getCoordonneesCase();
        if(objetEnCoursDUtilisation.equals(Objet.TypeObjet.Piege)) {
            gestionnaireObstacles.ajouterObstacle(resultat, joueurUtilisantObjet, coordonneesCaseSelectionnee, TypeObstacle.NomObstacle.Piege);
        } else {
            gestionnaireObstacles.ajouterObstacle(resultat, joueurUtilisantObjet, coordonneesCaseSelectionnee, TypeObstacle.NomObstacle.Crotte);
        }

        terminerLUtilisationDeLObjet();
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        return resultat;
    }

    //déplacement du Sticky sur la case désignée
    private ResultatStepJeu impactBaguetteTp(CaseSelectionnableInformations caseSelectionnee) {
        // Sets up the teleport move of the mover registered in demarrerUtilisationBaguetteTp. It
        // logs the direction, stores the origin and end in stickyMoteur, stops on a gift if one is
        // on the arrival cell, and asks for the move animation.
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        int idRessource;
        String logDetails;
        // Only the log sentence depends on this test. The same column means a vertical jump,
        // reported as over a wall or a rock when the cell one row before the target holds one;
        // X+1, or column 0 reached from the last column, is a jump to the right; anything else
        // counts as to the left.
        if(caseSelectionnee.getCoordonneesCase().getX() == joueurUtilisantObjet.getPositionSurPlateau().getX()) {//DepVert
            SPoint casePrecedente = new SPoint(caseSelectionnee.getCoordonneesCase());
            casePrecedente.addY(-1, 0, nbLignes - 1);
            if (!gestionnaireObstacles.caseContientMur(casePrecedente)) {
                if (!gestionnaireObstacles.caseContientRocher(casePrecedente)) {
                    idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                            R.string.partie_en_cours_utilisation_baguette_tp_dep_vert_m,
                            R.string.partie_en_cours_utilisation_baguette_tp_dep_vert_f);
                    // The teleport strings are read from the graphic engine's resources rather
                    // than from context.
                    logDetails = stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
                } else {
                    //déplacement par-dessus un rocher
                    idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                            R.string.partie_en_cours_utilisation_baguette_tp_dep_vert_sur_rocher_m,
                            R.string.partie_en_cours_utilisation_baguette_tp_dep_vert_sur_rocher_f);
                    logDetails = stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
                }
            } else {
                //déplacement par-dessus un mur
                idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                        R.string.partie_en_cours_utilisation_baguette_tp_dep_vert_sur_mur_m,
                        R.string.partie_en_cours_utilisation_baguette_tp_dep_vert_sur_mur_f);
                logDetails = stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
            }
        } else if (caseSelectionnee.getCoordonneesCase().getX() == joueurUtilisantObjet.getPositionSurPlateau().getX() + 1 ||
                (caseSelectionnee.getCoordonneesCase().getX() == 0 && joueurUtilisantObjet.getPositionSurPlateau().getX() == nbColonnes - 1)) {//DepDroite
            idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_baguette_tp_dep_droite_m,
                    R.string.partie_en_cours_utilisation_baguette_tp_dep_droite_f);
            logDetails = stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
        } else {//DepGauche
            idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                    R.string.partie_en_cours_utilisation_baguette_tp_dep_gauche_m,
                    R.string.partie_en_cours_utilisation_baguette_tp_dep_gauche_f);
            logDetails = stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
        }

        resultat.infosALogguer.add(logDetails);

        // The mover was registered when the wand started, and its position is still the origin,
        // since the move has not been applied yet.
        Joueur joueurUtilisateur = stickyMoteur.getJoueurEnDeplacement();
        SPoint origineJoueurUtilisateurSurPlateau = joueurUtilisateur.getPositionSurPlateau();
        stickyMoteur.setOrigineDeplacementJoueur(origineJoueurUtilisateurSurPlateau);
        stickyMoteur.setFinDeplacementJoueur(caseSelectionnee);

        //on regarde si sur la case sélectionnée il y a un cadeau disponible à récolter
        boolean prisedeCadeau = false;
        // Unlike impactChampi, only the arrival cell is checked for a gift.
        for(CaseCadeau caseCadeau : stickyMoteur.getListeCasesCadeaux()) {
            if(caseCadeau.getCoordonneesCase().equals(caseSelectionnee.getCoordonneesCase()) && caseCadeau.isCadeauEstPresent()) {
                //cadeau sur la case d'arrivée de la téléportation : arrêt sur cette case
                ArrayList<CaseSelectionnableInformations> listeCasesAPasser = new ArrayList<>();
                listeCasesAPasser.add(caseSelectionnee);
                // The stop list holds only the arrival cell, so the move ends there as a gift
                // stop.
                stickyMoteur.setListeCasesArretPourCadeau(listeCasesAPasser);
                prisedeCadeau = true;
                break;
            }
        }

        //on demande l'affichage de l'animation de déplacement du Sticky
        resultat.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(joueurUtilisateur.getId(), caseSelectionnee, false);

        //on attend l'information de déplacement du Sticky terminé
        if(!prisedeCadeau) {
            // Without a gift, the next expected answer is the end of the teleport move. With one,
            // the move first ends as an intermediate stop, and the teleport end reason is stored
            // to follow it.
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementBaguetteTeleportation);
        } else {
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementIntermediaire_surCaseObjet);
            stickyMoteur.setFinTypeDeDeplacementEnCours(StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementBaguetteTeleportation);
        }

        resultat.effacerIndicationChocOuRaccourci = true;

        return resultat;
    }

    //déplacement du Sticky sur la case désignée
    private ResultatStepJeu impactChampi(CaseSelectionnableInformations caseSelectionnee) {
        // Moves the mover along its column to the chosen cell. It stores the origin and end,
        // splits the way at each gift on it, logs whether the full effective range was used, and
        // ends the use itself before returning.
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        String logDetails;
        Joueur joueurUtilisateur = stickyMoteur.getJoueurEnDeplacement();
        SPoint origineJoueurUtilisateurSurPlateau = joueurUtilisateur.getPositionSurPlateau();

        stickyMoteur.setOrigineDeplacementJoueur(origineJoueurUtilisateurSurPlateau);
        stickyMoteur.setFinDeplacementJoueur(caseSelectionnee);

        //calcul du nombre de cases entre le joueur concerné et la case sélectionnée
        int nbCasesDeplacement = UtilitaireMouvements.calculerNombreCasesDeplacement(origineJoueurUtilisateurSurPlateau, caseSelectionnee, stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

        //détermination si sur le chemin il y a un ou plusieurs cadeaux
        ArrayList<CaseSelectionnableInformations> listeCasesAPasser = UtilitaireMouvements.decompositionCheminPourArretSurCadeaux(stickyMoteur.getStickyPartieId(),
                origineJoueurUtilisateurSurPlateau, caseSelectionnee, stickyMoteur.getListeCasesCadeaux(), stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());
        // The gift stops, possibly none, are stored in stickyMoteur so the move can go on stop by
        // stop.
        stickyMoteur.setListeCasesArretPourCadeau(listeCasesAPasser);

        int idRessource;
        // porteeMaximaleUtilisationChampi holds the effective range here. For example, effective
        // range 3 and chosen distance 3 give the 'portee_max' sentence, and distance 2 gives the
        // other one.
        if (nbCasesDeplacement == porteeMaximaleUtilisationChampi) {
            if(objetEnCoursDUtilisation == Objet.TypeObjet.Champi) {
                idRessource = R.string.partie_en_cours_utilisation_champi_choix_case_portee_max;
            } else {
                idRessource = R.string.partie_en_cours_utilisation_champi_dore_choix_case_portee_max;
            }
        } else {
            if(objetEnCoursDUtilisation == Objet.TypeObjet.Champi) {
                idRessource = R.string.partie_en_cours_utilisation_champi_choix_case_portee_pas_max;
            } else {
                idRessource = R.string.partie_en_cours_utilisation_champi_dore_choix_case_portee_pas_max;
            }
        }

        logDetails = context.getResources().getString(idRessource);
        logDetails = String.format(logDetails, joueurUtilisateur.getNom(), nbCasesDeplacement);
        resultat.infosALogguer.add(logDetails);


        //s'il y a un arrêt sur cadeau, on déplace d'abord le Sticky vers la première case d'arrêt
        if(listeCasesAPasser.size() > 0) {
            // The first gift stop is the first move target. FinDeDeplacementUtilisationChampi is
            // stored as the reason to follow once the stops are done.
            resultat.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(joueurUtilisateur.getId(), listeCasesAPasser.get(0), false);
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementIntermediaire_surCaseObjet);
            stickyMoteur.setFinTypeDeDeplacementEnCours(StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementUtilisationChampi);
        } else {
            //si pas de déplacement intermédiaire on met à jour le Sticky directement
            resultat.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(joueurUtilisateur.getId(), caseSelectionnee, false);
            //on attend l'information de déplacement du Sticky terminé
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementUtilisationChampi);
        }

        terminerLUtilisationDeLObjet();
        return resultat;
    }

    /**
     * Hits whatever is on the last path cell. The first player found there, whether it has played
     * or not, gets a big shock at the head of its provoked moves. Otherwise the first intact
     * obstacle on that cell is hit with a logged message naming the green shell.
     */
    private ResultatStepJeu impactCarapaceVerte() {
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        Joueur joueurTeste, joueurImpacte = null;

        //recherche d'un joueur sur la derniere case du chemin
        SPoint cible = cheminSelectionne.get(cheminSelectionne.size()-1);

        //parcours des joueurs avec recherche de celui sur la case cible
        for(int i = 0; i < listeJoueurs.size(); i++) {
            joueurTeste = listeJoueurs.get(i);
            if(joueurTeste.getPositionSurPlateau().equals(cible)) {
                // Head of list puts this big shock ahead of any provoked moves already queued for
                // the player.
                DeplacementProvoque deplacementGrosChoc = new DeplacementProvoque(TypesDeplacementsProvoques.GrosChoc, joueurTeste.getPersonnage(), stickyMoteur.getVersionMoteur(), joueurUtilisantObjet.getId());
                stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementGrosChoc, joueurTeste);
                //on sort de la boucle de joueurs
                joueurImpacte = joueurTeste;
                break;
            }
        }

        if(joueurImpacte != null) {
            //affichage des messages
            String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_obj_gros_choc);
            logDetails = String.format(logDetails, joueurImpacte.getNom());
            resultat.infosALogguer.add(logDetails);

            //on affiche le message si c'est un coéquipier qui a été visé
            if(stickyMoteur.partieEstEnEquipe() && joueurImpacte.getEquipe() == joueurUtilisantObjet.getEquipe()) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_obj_gros_choc_coequipier);
                logDetails = String.format(logDetails, joueurImpacte.getNom(), joueurUtilisantObjet.getNom());
                resultat.infosALogguer.add(logDetails);
            }
        } else {//joueur pas trouvé --> on cherche un obstacle
            // With no player on the target, only the first matching intact obstacle is hit;
            // impactProjectileSurObstacle changes nothing for kinds other than dung, trap or wall.
            for(CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
                if(caseObstacle.getCoordonneesCase().equals(cible) ) {
                    impactProjectileSurObstacle(caseObstacle, resultat, true, Objet.TypeObjet.CarapaceVerte);
                    break;
                }
            }
        }

        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        return resultat;
    }

    /**
     * Same handling as the green shell; obstacle messages name the red shell.
     */
    private ResultatStepJeu impactCarapaceRouge() {
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        Joueur joueurTeste, joueurImpacte = null;

        //recherche d'un joueur sur la derniere case du chemin
        SPoint cible = cheminSelectionne.get(cheminSelectionne.size()-1);

        //parcours des joueurs avec recherche de celui sur la case cible
        for(int i = 0; i < listeJoueurs.size(); i++) {
            joueurTeste = listeJoueurs.get(i);
            if(joueurTeste.getPositionSurPlateau().equals(cible)) {
                DeplacementProvoque deplacementGrosChoc = new DeplacementProvoque(TypesDeplacementsProvoques.GrosChoc, joueurTeste.getPersonnage(), stickyMoteur.getVersionMoteur(), joueurUtilisantObjet.getId());
                stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementGrosChoc, joueurTeste);
                //on sort de la boucle de joueurs
                joueurImpacte = joueurTeste;
                break;
            }
        }

        // A teammate hit in a team game gets an extra sentence naming both players.
        if(joueurImpacte != null) {
            resultat.infosALogguer = new ArrayList<>();
            String logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_obj_gros_choc);
            logDetails = String.format(logDetails, joueurImpacte.getNom());
            resultat.infosALogguer.add(logDetails);

            //on affiche le message si c'est un coéquipier qui a été visé
            if(stickyMoteur.partieEstEnEquipe() && joueurImpacte.getEquipe() == joueurUtilisantObjet.getEquipe()) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_obj_gros_choc_coequipier);
                logDetails = String.format(logDetails, joueurImpacte.getNom(), joueurUtilisantObjet.getNom());
                resultat.infosALogguer.add(logDetails);
            }
        } else {//joueur pas trouvé --> on cherche un obstacle
            for(CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
                if(caseObstacle.getCoordonneesCase().equals(cible)) {
                    impactProjectileSurObstacle(caseObstacle, resultat, true, Objet.TypeObjet.CarapaceRouge);
                    break;
                }
            }
        }

        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        return resultat;
    }

    /**
     * Blue shell impact up to V49, marked deprecated. It gives small shocks on every path cell
     * except the last, then a big shock on the first player found on the last cell, or hits an
     * obstacle there. Counts and names feed the summary log lines.
     */
    @Deprecated
    private ResultatStepJeu impactCarapaceBleue() {
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        StringBuilder nomsJoueursSurTrajectoire = new StringBuilder("");
        StringBuilder nomsCoequipiersSurTrajectoire = new StringBuilder("");
        String logDetails;
        int nbJoueursSurTrajectoire = 0;
        int nbCoequipiersSurTrajectoire = 0;
        int nbObstaclesSurTrajectoire = 0;
        Joueur joueurTeste, joueurImpacte = null;

        //créer les premiers chocs sur la trajectoire aller
        for (SPoint point : cheminSelectionne.subList(0, cheminSelectionne.size()-1)) {
            // subList leaves out the last cell, which is handled separately below.
            boolean unJoueurImpacte = false;
            //calcul des joueurs impactés le long du chemin en excluant la dernière case
            for(int i = 0; i < listeJoueurs.size(); i++) {
                joueurTeste = listeJoueurs.get(i);
                if(joueurTeste.getPositionSurPlateau().equals(point)) {
                    //test si c'est un joueur qui a déjà joué
                    if(stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId() || joueurTeste.isaDejaJoue()) {
                        DeplacementProvoque deplacementPetitChoc = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueurTeste.getPersonnage(), stickyMoteur.getVersionMoteur(), joueurUtilisantObjet.getId());
                        stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementPetitChoc, joueurTeste);
                        //ajout du joueur dans la liste
                        nomsJoueursSurTrajectoire.append(joueurTeste.getNom()).append(", ");
                        //si courses d'équipes : on compte les coéquipiers
                        if(stickyMoteur.partieEstEnEquipe() && joueurUtilisantObjet.getEquipe() == joueurTeste.getEquipe()) {
                            nomsCoequipiersSurTrajectoire.append(joueurTeste.getNom()).append(", ");
                            nbCoequipiersSurTrajectoire++;
                        }
                        //un de plus dans le compteur
                        nbJoueursSurTrajectoire++;
                        // From V27 only one eligible player is shocked per cell, and the obstacles
                        // on a cell where a player was hit are spared.
                        if(stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V27.getId()) {
                            unJoueurImpacte = true;
                            //un seul joueur impacté par case
                            break;
                        }
                    }
                    // Up to V26 the search stops at the first player on the cell, even one that
                    // was not eligible.
                    if(stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V26.getId()) {
                        //on quitte la boucle
                        break;
                    }
                }
            }

            //ne pas lier avec le if précédent
            if(!(stickyMoteur.getVersionMoteur() > VersionsMoteurDeJeu.VersionsMoteur.V26.getId() && unJoueurImpacte)) {
                //impact sur les obstacles de la case
                List<CaseObstacle> listeCopieCasesObstacles = new ArrayList<>();
                // Goes over a copy, because impactProjectileSurObstacle can remove obstacles from
                // the manager through supprimerObstacle while the loop runs.
                listeCopieCasesObstacles.addAll(gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit());
                for (CaseObstacle caseObstacle : listeCopieCasesObstacles) {
                    if (caseObstacle.getCoordonneesCase().equals(point)) {
                        if(impactProjectileSurObstacle(caseObstacle, resultat, false, Objet.TypeObjet.CarapaceBleue)) {
                            nbObstaclesSurTrajectoire++;
                        }
                    }
                }
            }
        }

        // Two deleteCharAt calls remove the trailing comma and space after the last name.
        if(nbJoueursSurTrajectoire >0) {
            //suppression des virgules en trop en fin de listes
            nomsJoueursSurTrajectoire.deleteCharAt(nomsJoueursSurTrajectoire.length()-1);
            nomsJoueursSurTrajectoire.deleteCharAt(nomsJoueursSurTrajectoire.length()-1);
        }
        if (nbCoequipiersSurTrajectoire > 0) {
            //suppression des virgules en trop en fin de listes
            nomsCoequipiersSurTrajectoire.deleteCharAt(nomsCoequipiersSurTrajectoire.length()-1);
            nomsCoequipiersSurTrajectoire.deleteCharAt(nomsCoequipiersSurTrajectoire.length()-1);
        }

        //recherche d'un joueur sur la derniere case du chemin
        SPoint cible = cheminSelectionne.get(cheminSelectionne.size()-1);

        //parcours des joueurs avec recherche de celui sur la case cible
        for(int i = 0; i < listeJoueurs.size(); i++) {
            joueurTeste = listeJoueurs.get(i);
            if(joueurTeste.getPositionSurPlateau().equals(cible)) {
                DeplacementProvoque deplacementGrosChoc = new DeplacementProvoque(TypesDeplacementsProvoques.GrosChoc, joueurTeste.getPersonnage(), stickyMoteur.getVersionMoteur(), joueurUtilisantObjet.getId());
                // Unlike the green and red shells, this big shock goes to the end of the provoked
                // moves, after the small shocks just queued.
                stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementGrosChoc, joueurTeste);
                //on sort de la boucle de joueurs
                joueurImpacte = joueurTeste;
                break;
            }
        }

        // The 1-name and many-name sentences differ only in wording; both are filled from the
        // joined names.
        if(nbJoueursSurTrajectoire >0) {
            //ajout dans le log des joueurs touchés
            if(nbJoueursSurTrajectoire == 1) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_1_petit_choc);
                logDetails = String.format(logDetails, nomsJoueursSurTrajectoire);
            } else {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_X_petit_choc);
                logDetails = String.format(logDetails, nomsJoueursSurTrajectoire);
            }
            resultat.infosALogguer.add(logDetails);

            if (nbCoequipiersSurTrajectoire > 0) {
                if (nbCoequipiersSurTrajectoire == 1) {
                    logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_1_coequipier_impacte);
                    logDetails = String.format(logDetails, nomsCoequipiersSurTrajectoire, joueurUtilisantObjet.getNom());
                } else {
                    logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_X_coequipiers_impactes);
                    logDetails = String.format(logDetails, nomsCoequipiersSurTrajectoire, joueurUtilisantObjet.getNom());
                }
                resultat.infosALogguer.add(logDetails);
            }
        }

        // The player on the last cell is hit whatever its played state, and that cell's obstacles
        // are reached only when no player stands there.
        if(joueurImpacte != null) {
            //affichage des messages
            logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_gros_choc);
            logDetails = String.format(logDetails, joueurImpacte.getNom());
            resultat.infosALogguer.add(logDetails);

            //on affiche le message si c'est un coéquipier qui a été visé
            if(stickyMoteur.partieEstEnEquipe() && joueurImpacte.getEquipe() == joueurUtilisantObjet.getEquipe()) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_gros_choc_coequipier);
                logDetails = String.format(logDetails, joueurImpacte.getNom(), joueurUtilisantObjet.getNom());
                resultat.infosALogguer.add(logDetails);
            }
        } else {//joueur pas trouvé --> on cherche un obstacle
            for(CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
                if(caseObstacle.getCoordonneesCase().equals(cible)) {
                    if(impactProjectileSurObstacle(caseObstacle, resultat, false, Objet.TypeObjet.CarapaceBleue)) {
                        nbObstaclesSurTrajectoire++;
                    }
                    break;
                }
            }
        }

        // The obstacle count covers both the path and the last cell, and only the many-obstacle
        // sentence takes the count.
        if(nbObstaclesSurTrajectoire > 0) {
            if(nbObstaclesSurTrajectoire == 1) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_impact_1_obstacle);
            } else {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_impact_X_obstacles);
                logDetails = String.format(logDetails, nbObstaclesSurTrajectoire);
            }
            resultat.infosALogguer.add(logDetails);
        }

        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        return resultat;
    }

    /**
     * Checks every path cell, the last included. Each eligible player hit gets a small shock if
     * the user compares greater than it and a big one otherwise, queued at the end of the provoked
     * moves. Players on the last cell are logged as the target rather than in the path list.
     */
    private ResultatStepJeu impactCarapaceBleue_V50Plus() {
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        StringBuilder nomsJoueursSurTrajectoire = new StringBuilder("");
        StringBuilder nomsCoequipiersSurTrajectoire = new StringBuilder("");
        String logDetails;
        int nbJoueursSurTrajectoire = 0;
        int nbCoequipiersSurTrajectoire = 0;
        int nbObstaclesSurTrajectoire = 0;
        Joueur joueurTeste, joueurCible = null;

        //créer les chocs sur toute la trajectoire, case d'arrivée comprise
        for (int i = 0; i < cheminSelectionne.size(); i++) {
            SPoint casePointCourant = cheminSelectionne.get(i);
            boolean unJoueurImpacte = false;
            //calcul des joueurs impactés le long du chemin
            for(int j = 0; j < listeJoueurs.size(); j++) {
                joueurTeste = listeJoueurs.get(j);
                if(joueurTeste.getPositionSurPlateau().equals(casePointCourant)) {
                    //test si c'est un joueur qui a déjà joué
                    if(stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId() || joueurTeste.isaDejaJoue()) {
                        //petit ou gros choc selon la comparaison entre le joueur actif et le joueur touché
                        DeplacementProvoque choc;
                        // compareTo is Joueur's natural ordering, the same one used to sort
                        // players for the lightning.
                        if(joueurUtilisantObjet.compareTo(joueurTeste) > 0) {
                            choc = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueurTeste.getPersonnage(), stickyMoteur.getVersionMoteur(), joueurUtilisantObjet.getId());
                        } else {
                            choc = new DeplacementProvoque(TypesDeplacementsProvoques.GrosChoc, joueurTeste.getPersonnage(), stickyMoteur.getVersionMoteur(), joueurUtilisantObjet.getId());
                        }
                        stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(choc, joueurTeste);
                        // Only players before the last cell count toward the path sentence; a
                        // player on the last cell is kept as joueurCible.
                        if(i != cheminSelectionne.size()-1) {
                            //ajout du joueur dans la liste
                            nomsJoueursSurTrajectoire.append(joueurTeste.getNom()).append(", ");
                            //si courses d'équipes : on compte les coéquipiers
                            if(stickyMoteur.partieEstEnEquipe() && joueurUtilisantObjet.getEquipe() == joueurTeste.getEquipe()) {
                                nomsCoequipiersSurTrajectoire.append(joueurTeste.getNom()).append(", ");
                                nbCoequipiersSurTrajectoire++;
                            }
                            //un de plus dans le compteur
                            nbJoueursSurTrajectoire++;
                        } else {//joueur sur la case d'arrivée de la carapace
                            joueurCible = joueurTeste;
                        }

                        // The per-cell rules are the same as in the handler up to V49: one
                        // eligible player per cell from V27, and the first player on the cell up
                        // to V26.
                        if(stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V27.getId()) {
                            unJoueurImpacte = true;
                            //un seul joueur impacté par case
                            break;
                        }
                    }
                    if(stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V26.getId()) {
                        //on quitte la boucle
                        break;
                    }
                }
            }

            //ne pas lier avec le if précédent
            if(!(stickyMoteur.getVersionMoteur() > VersionsMoteurDeJeu.VersionsMoteur.V26.getId() && unJoueurImpacte)) {
                //impact sur les obstacles de la case
                List<CaseObstacle> listeCopieCasesObstacles = new ArrayList<>();
                // A copy again, because impactProjectileSurObstacle can remove obstacles while the
                // loop runs.
                listeCopieCasesObstacles.addAll(gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit());
                for (CaseObstacle caseObstacle : listeCopieCasesObstacles) {
                    if (caseObstacle.getCoordonneesCase().equals(casePointCourant)) {
                        if(impactProjectileSurObstacle(caseObstacle, resultat, false, Objet.TypeObjet.CarapaceBleue)) {
                            nbObstaclesSurTrajectoire++;
                        }
                    }
                }
            }
        }

        if(nbJoueursSurTrajectoire >0) {
            //suppression des virgules en trop en fin de listes
            nomsJoueursSurTrajectoire.deleteCharAt(nomsJoueursSurTrajectoire.length()-1);
            nomsJoueursSurTrajectoire.deleteCharAt(nomsJoueursSurTrajectoire.length()-1);
        }
        if (nbCoequipiersSurTrajectoire > 0) {
            //suppression des virgules en trop en fin de listes
            nomsCoequipiersSurTrajectoire.deleteCharAt(nomsCoequipiersSurTrajectoire.length()-1);
            nomsCoequipiersSurTrajectoire.deleteCharAt(nomsCoequipiersSurTrajectoire.length()-1);
        }

        //derniere case du chemin
        SPoint cible = cheminSelectionne.get(cheminSelectionne.size()-1);

        if(nbJoueursSurTrajectoire >0) {
            //ajout dans le log des joueurs touchés
            if(nbJoueursSurTrajectoire == 1) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_1_petit_choc);
            } else {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_X_petit_choc);
            }
            logDetails = String.format(logDetails, nomsJoueursSurTrajectoire);
            resultat.infosALogguer.add(logDetails);

            if(nbCoequipiersSurTrajectoire > 0) {
                if (nbCoequipiersSurTrajectoire == 1) {
                    logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_1_coequipier_impacte);
                } else {
                    logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_X_coequipiers_impactes);
                }
                logDetails = String.format(logDetails, nomsCoequipiersSurTrajectoire, joueurUtilisantObjet.getNom());
                resultat.infosALogguer.add(logDetails);
            }
        }

        // With no eligible player on the last cell, the obstacles there are looked up once more in
        // the live list.
        if(joueurCible != null) {
            //affichage des messages
            logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_gros_choc);
            logDetails = String.format(logDetails, joueurCible.getNom());
            resultat.infosALogguer.add(logDetails);

            //on affiche le message si c'est un coéquipier qui a été visé
            if(stickyMoteur.partieEstEnEquipe() && joueurCible.getEquipe() == joueurUtilisantObjet.getEquipe()) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_gros_choc_coequipier);
                logDetails = String.format(logDetails, joueurCible.getNom(), joueurUtilisantObjet.getNom());
                resultat.infosALogguer.add(logDetails);
            }
        } else {//joueur pas trouvé --> on cherche un obstacle
            for(CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
                if(caseObstacle.getCoordonneesCase().equals(cible)) {
                    if(impactProjectileSurObstacle(caseObstacle, resultat, false, Objet.TypeObjet.CarapaceBleue)) {
                        nbObstaclesSurTrajectoire++;
                    }
                    break;
                }
            }
        }

        if(nbObstaclesSurTrajectoire > 0) {
            if(nbObstaclesSurTrajectoire == 1) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_impact_1_obstacle);
            } else {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_car_bleue_impact_X_obstacles);
                logDetails = String.format(logDetails, nbObstaclesSurTrajectoire);
            }
            resultat.infosALogguer.add(logDetails);
        }

        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        return resultat;
    }

    /**
     * Fire wand impact: every path cell, end included, gives small shocks to eligible players,
     * queued at the end of the provoked moves. From V27 the obstacles on a cell are hit only when
     * no player was hit there. Results are logged with the 1-target and 2-target sentences.
     */
    private ResultatStepJeu impactBaguetteDeFeu() {
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        StringBuilder nomsJoueursSurTrajectoire = new StringBuilder("");
        StringBuilder nomsCoequipiersSurTrajectoire = new StringBuilder("");
        String logDetails;
        int nbJoueursSurTrajectoire = 0;
        int nbCoequipierSurTrajectoire = 0;
        int nbObstaclesSurTrajectoire = 0;

        //créer les chocs sur toute la trajectoire
        for (SPoint point : cheminSelectionne) {
            boolean unJoueurImpacte = false;
            //calcul des joueurs impactés le long du chemin
            for(Joueur joueurTeste : listeJoueurs) {
                if(joueurTeste.getPositionSurPlateau().equals(point)) {
                    //test si c'est un joueur qui a déjà joué
                    if(stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId() || joueurTeste.isaDejaJoue()) {
                        DeplacementProvoque deplacementPetitChoc = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueurTeste.getPersonnage(), stickyMoteur.getVersionMoteur(), joueurUtilisantObjet.getId());
                        stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementPetitChoc, joueurTeste);
                        //ajout du joueur dans la liste
                        nomsJoueursSurTrajectoire.append(joueurTeste.getNom()).append(", ");
                        nbJoueursSurTrajectoire++;
                        //si courses d'équipes : on compte les coéquipiers
                        if(stickyMoteur.partieEstEnEquipe() && joueurTeste.getEquipe() == joueurUtilisantObjet.getEquipe()) {
                            nbCoequipierSurTrajectoire++;
                            nomsCoequipiersSurTrajectoire.append(joueurTeste.getNom()).append(", ");
                        }
                        // From V27 the first eligible player ends the search on its cell, as for
                        // the shells.
                        if(stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V27.getId()) {
                            unJoueurImpacte = true;
                            //un seul joueur impacté par case
                            break;
                        }
                    }
                    if(stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V26.getId()) {
                        //on quitte la boucle
                        break;
                    }
                }
            }

            // The obstacles on a cell are spared only when the version is above V26 and a player
            // was hit there.
            if(!(stickyMoteur.getVersionMoteur() > VersionsMoteurDeJeu.VersionsMoteur.V26.getId() && unJoueurImpacte)) {
                //impact sur les obstacles de la case
                List<CaseObstacle> listeCopieCasesObstacles = new ArrayList<>();
                listeCopieCasesObstacles.addAll(gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit());
                for (CaseObstacle caseObstacle : listeCopieCasesObstacles) {
                    if (caseObstacle.getCoordonneesCase().equals(point)) {
                        if(impactProjectileSurObstacle(caseObstacle, resultat, false, Objet.TypeObjet.BaguetteDeFeu)) {
                            nbObstaclesSurTrajectoire++;
                        }
                    }
                }
            }
        }

        if(nbJoueursSurTrajectoire >0) {
            //suppression des virgules en trop en fin de listes
            nomsJoueursSurTrajectoire.deleteCharAt(nomsJoueursSurTrajectoire.length()-1);
            nomsJoueursSurTrajectoire.deleteCharAt(nomsJoueursSurTrajectoire.length()-1);
            // The teammate list is trimmed inside the player branch, because teammates are a
            // subset of the players hit.
            if (nbCoequipierSurTrajectoire > 0) {
                //suppression des virgules en trop en fin de listes
                nomsCoequipiersSurTrajectoire.deleteCharAt(nomsCoequipiersSurTrajectoire.length()-1);
                nomsCoequipiersSurTrajectoire.deleteCharAt(nomsCoequipiersSurTrajectoire.length()-1);
            }

            // Any count other than 1 takes the 2-target sentence, in line with the two-target
            // limit set at the start.
            if(nbJoueursSurTrajectoire == 1) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_bag_feu_1_cible);
            } else {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_bag_feu_2_cibles);
            }
            logDetails = String.format(logDetails, nomsJoueursSurTrajectoire.toString());
            resultat.infosALogguer.add(logDetails);

            if (nbCoequipierSurTrajectoire > 0) {
                if(nbCoequipierSurTrajectoire == 1) {
                    logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_bag_feu_1_coequipier);
                } else if(nbCoequipierSurTrajectoire > 1) {
                    logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_bag_feu_2_coequipiers);
                }
                logDetails = String.format(logDetails, nomsCoequipiersSurTrajectoire, joueurUtilisantObjet.getNom());
                resultat.infosALogguer.add(logDetails);
            }
        }

        // Obstacles destroyed are counted by impactProjectileSurObstacle's result; only the
        // many-obstacle sentence takes the count.
        if(nbObstaclesSurTrajectoire > 0) {
            if(nbObstaclesSurTrajectoire == 1) {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_bag_feu_impact_1_obstacle);
            } else {
                logDetails = context.getResources().getString(R.string.partie_en_cours_utilisation_bag_feu_impact_X_obstacles);
                logDetails = String.format(logDetails, nbObstaclesSurTrajectoire);
            }
            resultat.infosALogguer.add(logDetails);
        }

        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        return resultat;
    }

    /**
     * Throwing star impact: the first player on the last cell, played or not, gets an
     * ImpactEtoileDeLancer push whose cell count comes from the user's character, at the head of
     * its provoked moves. The log depends on whether that count is 1 and whether the target is a
     * teammate. A missed star logs nothing and never hits obstacles.
     */
    private ResultatStepJeu impactEtoileDeLancer() {
        ResultatStepJeu resultat = new ResultatStepJeu();
        resultat.infosALogguer = new ArrayList<>();
        Joueur joueurTeste, joueurImpacte = null;

        //recherche d'un joueur sur la derniere case du chemin
        SPoint cible = cheminSelectionne.get(cheminSelectionne.size()-1);

        //parcours des joueurs avec recherche de celui sur la case cible
        for(int i = 0; i < listeJoueurs.size(); i++) {
            joueurTeste = listeJoueurs.get(i);
            if(joueurTeste.getPositionSurPlateau().equals(cible)) {
                // The push length comes from the user's character and the engine version, not from
                // the target.
                DeplacementProvoque deplacementGrosChoc = new DeplacementProvoque(TypesDeplacementsProvoques.ImpactEtoileDeLancer, joueurTeste.getPersonnage(), stickyMoteur.getVersionMoteur(), joueurUtilisantObjet.getPersonnage().impactEtoilesDeLancer(stickyMoteur.getVersionMoteur()), joueurUtilisantObjet.getId());
                stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementGrosChoc, joueurTeste);
                //on sort de la boucle de joueurs
                joueurImpacte = joueurTeste;
                break;
            }
        }

        if(joueurImpacte != null) {
            String logDetails;
            //message selon le nombre de cases de l'impact et selon que la cible est un coéquipier
            if(joueurUtilisantObjet.getPersonnage().impactEtoilesDeLancer(stickyMoteur.getVersionMoteur()) == 1) {
                if(stickyMoteur.partieEstEnEquipe() && joueurUtilisantObjet.getEquipe() == joueurImpacte.getEquipe()) {
                    logDetails = context.getResources().getString(joueurUtilisantObjet.ressourceSelonSexe(R.string.partie_en_cours_utilisation_etoile_de_lancer_impact_coequipier_1_case_m, R.string.partie_en_cours_utilisation_etoile_de_lancer_impact_coequipier_1_case_f));
                } else {
                    logDetails = context.getResources().getString(joueurUtilisantObjet.ressourceSelonSexe(R.string.partie_en_cours_utilisation_etoile_de_lancer_impact_1_case_m, R.string.partie_en_cours_utilisation_etoile_de_lancer_impact_1_case_f));
                }
                logDetails = String.format(logDetails, joueurImpacte.getNom());
            } else {
                if(stickyMoteur.partieEstEnEquipe() && joueurUtilisantObjet.getEquipe() == joueurImpacte.getEquipe()) {
                    logDetails = context.getResources().getString(joueurUtilisantObjet.ressourceSelonSexe(R.string.partie_en_cours_utilisation_etoile_de_lancer_impact_coequipier_x_cases_m, R.string.partie_en_cours_utilisation_etoile_de_lancer_impact_coequipier_x_cases_f));
                } else {
                    logDetails = context.getResources().getString(joueurUtilisantObjet.ressourceSelonSexe(R.string.partie_en_cours_utilisation_etoile_de_lancer_impact_x_cases_m, R.string.partie_en_cours_utilisation_etoile_de_lancer_impact_x_cases_f));
                }
                logDetails = String.format(logDetails, joueurImpacte.getNom(), joueurUtilisantObjet.getPersonnage().impactEtoilesDeLancer(stickyMoteur.getVersionMoteur()));
            }

            logDetails = String.format(logDetails, joueurImpacte.getNom());
            resultat.infosALogguer.add(logDetails);
        }

        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        return resultat;
    }

    /**
     * Applies a projectile to one obstacle and reports whether it counts as hit: true for dung,
     * trap and wall, false for any other kind. Up to V21 a dung is left in place but still
     * reported as true. The projectile name is looked up only for the logged green and red shells;
     * the callers that pass false leave it empty.
     */
    private boolean impactProjectileSurObstacle(CaseObstacle caseObstacle, ResultatStepJeu resultat, boolean avecLog, Objet.TypeObjet typeObjet) {
        boolean obstacleDetruit = false;
        String nomObjetImpacte = "";

        //le nom du projectile n'est utilisé que pour les logs
        if(avecLog) {
            // Only the two shells that log their obstacle hits need a name; any other type leaves
            // the empty string.
            switch (typeObjet) {
                case CarapaceVerte:
                    nomObjetImpacte = context.getResources().getString(R.string.nom_objet_carapace_verte);
                    break;
                case CarapaceRouge:
                    nomObjetImpacte = context.getResources().getString(R.string.nom_objet_carapace_rouge);
                    break;
            }
        }

        switch (caseObstacle.getTypeObstacle().getNomObstacle()) {
            case Crotte:
            case Piege:
                // Up to V21 only traps are removed; dung is left on the board.
                if(stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V21.getId()) {
                    //jusqu'à la V21 seuls les pièges sont détruits
                    if(caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
                        detruireObjetAuSolParProjectile(caseObstacle, resultat, avecLog, nomObjetImpacte);
                    }
                } else {
                    //après la V21 pièges et crottes sont détruits
                    detruireObjetAuSolParProjectile(caseObstacle, resultat, avecLog, nomObjetImpacte);
                }

                obstacleDetruit = true;
                break;
            case Mur:
                detruireObstacleAuSolParProjectile(caseObstacle, resultat, avecLog, nomObjetImpacte);
                obstacleDetruit = true;
                break;
        }

        return obstacleDetruit;
    }

    /**
     * Removes a wall through the obstacle manager and adds it to obstaclesAuSolASupprimer,
     * creating that list on first use. Any other obstacle kind throws.
     */
    private void detruireObstacleAuSolParProjectile(CaseObstacle caseObstacle, ResultatStepJeu resultat, boolean avecLog, String nomObjetImpacte) {
        //seuls les murs sont traités ici
        if(caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Mur)) {
            gestionnaireObstacles.supprimerObstacle(caseObstacle.getCoordonneesCase(), caseObstacle.getTypeObstacle().getNomObstacle());

            //on met à jour la liste des obstacles au sol à supprimer de l'affichage
            Pair<SPoint, TypeObstacle.NomObstacle> infosObstacleASupp = new Pair<>(caseObstacle.getCoordonneesCase(), TypeObstacle.NomObstacle.Mur);
            // resultat's list starts null, so the first removal in a step creates it and later
            // ones add to it.
            if(resultat.obstaclesAuSolASupprimer == null) {
                resultat.obstaclesAuSolASupprimer = new ArrayList<>();
            }
            resultat.obstaclesAuSolASupprimer.add(infosObstacleASupp);

            if(avecLog) {
                int idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                        R.string.partie_en_cours_utilisation_car_verte_rouge_sur_mur_m,
                        R.string.partie_en_cours_utilisation_car_verte_rouge_sur_mur_f);
                String logDetails = context.getResources().getString(idRessource);
                logDetails = String.format(logDetails, nomObjetImpacte);
                resultat.infosALogguer.add(logDetails);
            }
        } else {
            throw new RuntimeException("GestionnaireUtilisationObjet::detruireObstacleAuSolParProjectile() appelée pour obstacle non valide : " + caseObstacle.getTypeObstacle().getNomObstacle());
        }
    }

    /**
     * Removes a trap or dung through the obstacle manager and adds it to objetAuSolASupprimer,
     * paired with the item type that matches the obstacle. With a log, the sentence names the
     * projectile and depends on the kind of item destroyed.
     */
    private void detruireObjetAuSolParProjectile(CaseObstacle caseObstacle, ResultatStepJeu resultat, boolean avecLog, String nomObjetImpacte) {
        //suppression de l'objet au sol
        gestionnaireObstacles.supprimerObstacle(caseObstacle.getCoordonneesCase(), caseObstacle.getTypeObstacle().getNomObstacle());

        //on met à jour la liste des objets au sol à supprimer de l'affichage
        Pair<SPoint, Objet.TypeObjet> infosObjetASupp;
        // The pair uses the item type (Piege or Crotte) rather than the obstacle name; any other
        // obstacle throws here.
        if(caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
            infosObjetASupp = new Pair<>(caseObstacle.getCoordonneesCase(), Objet.TypeObjet.Piege);
        } else if(caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Crotte)) {
            infosObjetASupp = new Pair<>(caseObstacle.getCoordonneesCase(), Objet.TypeObjet.Crotte);
        } else {
            throw new RuntimeException("GestionnaireUtilisationObjet::detruireObjetAuSolParProjectile() appelée pour obstacle n'étant pas un objet au sol : " + caseObstacle.getTypeObstacle().getNomObstacle());
        }
        // Created on first use, like obstaclesAuSolASupprimer.
        if(resultat.objetAuSolASupprimer == null) {
            resultat.objetAuSolASupprimer = new ArrayList<>();
        }
        resultat.objetAuSolASupprimer.add(infosObjetASupp);

        if(avecLog) {
            int idRessource;
            if(caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
                idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                        R.string.partie_en_cours_utilisation_car_verte_rouge_sur_banane_m,
                        R.string.partie_en_cours_utilisation_car_verte_rouge_sur_banane_f);
            } else {
                idRessource = joueurUtilisantObjet.ressourceSelonSexe(
                        R.string.partie_en_cours_utilisation_car_verte_rouge_sur_crotte_m,
                        R.string.partie_en_cours_utilisation_car_verte_rouge_sur_crotte_f);
            }
            String logDetails = context.getResources().getString(idRessource);
            logDetails = String.format(logDetails, nomObjetImpacte);
            resultat.infosALogguer.add(logDetails);
        }
    }

    /**
     * Ends the use: clears both fields and stickyMoteur's record of the type, path and range,
     * where -1 means no range. The local cheminSelectionne and porteeMaximaleUtilisationChampi
     * keep their values until the next use that needs them writes over them.
     */
    private void terminerLUtilisationDeLObjet() {
        objetEnCoursDUtilisation = null;
        joueurUtilisantObjet = null;
        stickyMoteur.objetEnCoursDUtilisationParJoueur(null);
        stickyMoteur.cheminSelectionnePourObjetEnCoursDUtilisation(null);
        stickyMoteur.setPorteeObjetEnCoursDUtilisation(-1);
    }


    /**
     * Returns null when no use is in progress.
     */
    public Objet.TypeObjet getObjetEnCoursDUtilisation() {
        return objetEnCoursDUtilisation;
    }

}
