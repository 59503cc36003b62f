/*
 * Turns each dice roll that the graphics engine sends back into the engine's next game step. It
 * chooses the rule to apply from the wait reason stored in StickyMoteur. It resolves movement, the
 * As du volant bonus, gifts picked up while moving, shortcuts, big and small shocks, and item
 * theft here, and hands combat, trap theft and item use to the other managers given to the
 * constructor. Each handler builds a fresh ResultatStepJeu with its log lines. Most handlers also
 * set the next wait reason on StickyMoteur, so that the next callback is routed to the right code.
 */
package com.alvabex.fantasyracing.moteurdejeu.gestionnaires;

import android.content.Context;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.IndicationsChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;
import com.alvabex.fantasyracing.moteurdejeu.utils.UtilitaireMouvements;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Has no state of its own beyond the collaborators taken at construction. All game state is read
 * from and written to the shared StickyMoteur, so the order of calls on it matters.
 */
public final class GestionnaireResultatLancerDes {

    /**
     * Shared engine state. It holds the player in movement, the player resolving an action, the
     * board size, the engine version and the current wait reason.
     */
    private StickyMoteur stickyMoteur;
    /**
     * Used only to look up localized log strings. It is taken from the graphics engine, so it must
     * be available when the constructor runs.
     */
    private Context context;

    /**
     * Handles rolls made for item use. Calls are passed straight to it.
     */
    private GestionnaireUtilisationObjet gestionnaireUtilisationObjet;
    private GestionnaireCombat gestionnaireCombat;
    private GestionnaireObtentionObjets gestionnaireObtentionObjets;
    private GestionnaireObstacles gestionnaireObstacles;

    /**
     * Stores the given managers as they are. The manager passed as gestionnaireObstacles serves
     * trap-theft rolls. Movement code reads the board obstacles through
     * stickyMoteur.getGestionnaireObstacles(), which is a separate reference.
     */
    public GestionnaireResultatLancerDes(StickyMoteur stickyMoteur,
                                         GestionnaireUtilisationObjet gestionnaireUtilisationObjet,
                                         GestionnaireCombat gestionnaireCombat,
                                         GestionnaireObtentionObjets gestionnaireObtentionObjets,
                                         GestionnaireObstacles gestionnaireObstacles) {
        this.stickyMoteur = stickyMoteur;
        // The graphics engine is assigned to a Context, so the resources reached through it serve
        // every String.format log below.
        context = stickyMoteur.getMoteurGraphique();

        this.gestionnaireUtilisationObjet = gestionnaireUtilisationObjet;
        this.gestionnaireCombat = gestionnaireCombat;
        this.gestionnaireObtentionObjets = gestionnaireObtentionObjets;
        this.gestionnaireObstacles = gestionnaireObstacles;
    }

    /**
     * Methode appelee quand le resultat du lancer de de est renvoye par le moteur graphique a la
     * demande du moteur de logique.
     */
    public ResultatStepJeu surResultatDes(Map<TypeDes, List<ResultatDe>> resultats,
                                          StickyMoteur.RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique) {
        // Reasons are compared by identity, which is sound for enum constants. Only the
        // ResultatLancerDeDes_* reasons listed here are accepted.
        if(raisonAttenteRetourMoteurGraphique ==
                StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_deplacement) {
            return gererResultatPourPhaseDeplacement(resultats);
        }
        else if(raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_deplacementbonus1D3_asduvolant) {
            return gererResultatPourAsDuVolant(resultats);
        }
        else if(raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_recuperationObjet_durantDeplacement) {
            return gererResultatPourObtentionCadeauDurantDeplacement(resultats);
        }
        else if(raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Combat ||
                raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Combat_attaqueDansLeDos ||
                raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Combat_attaqueDeMorsure) {
            // All three combat variants go to the same handler, which still receives the reason so
            // that it can tell a normal attack from a back attack or a bite.
            return gererResultatPourVainqueurCombat(resultats, raisonAttenteRetourMoteurGraphique);
        }
        else if(raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_GrosChoc) {
            return gererResultatPourGrosChoc(resultats);
        }
        else if(raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_PetitChoc) {
            return gererResultatPourPetitChoc(resultats);
        }
        else if(raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_UtilisationObjet) {
            // The item-use manager reads the results and sets any follow-up state itself.
            return gestionnaireUtilisationObjet.surResultatDes(resultats);
        }
        else if(raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Raccourci) {
            return gererResultatPourRaccourci(resultats);
        }
        else if(raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_VolPiege) {
            return gererResultatPourVolPiege(resultats);
        }
        else if(raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_VolObjet) {
            return gererResultatPourVolObjet(resultats);
        }
        else {
            // Any other reason, PasEnAttente included, means a roll arrived when none was
            // expected. Failing fast here keeps the step flow from being silently corrupted.
            throw new RuntimeException("surResultatDes alors que nous n'etions pas en attente ("
                    + raisonAttenteRetourMoteurGraphique + ")");
        }
    }

    /**
     * @return
     *      liste de resultats de lancer de des ou uniquement les meilleurs resultats
     */
    private List<ResultatDe> supprimerDesDeDeplacementInutiles(Joueur joueurEnDeplacement, Map<TypeDes, List<ResultatDe>> resultats, ResultatStepJeu resultatStepJeu) {
        // Gets the die types and counts used for movement, then flattens their results in that
        // order. Each listed type must have an entry in the results map, or addAll throws on a
        // null list.
        List<Pair<TypeDes, Integer>> listeTypeEtNbDeDeplacement = stickyMoteur.desALancerPourDeplacement(null);
        List<ResultatDe> resDesDeplacement = new ArrayList<>();
        for(Pair<TypeDes, Integer> typeEtNbDes : listeTypeEtNbDeDeplacement) {
            // For two D6 rolled for movement, the list becomes [first, second]. Other die types in
            // the map, such as a bonus die, are not included.
            resDesDeplacement.addAll(resultats.get(typeEtNbDes.first));
        }

        // v24 - On compare les résultats des dés si le joueur a le trait "Rapide"
        if(stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V24.getId()
                && joueurEnDeplacement.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.Rapide)
                && resDesDeplacement.size() > 2) {
            // Applies only for engine version V24 or later, a character with the Rapide rule, and
            // at least three movement dice. The log shows the first three raw values before any
            // sorting.
            int resId = joueurEnDeplacement.ressourceSelonSexe(R.string.partie_en_cours_deplacement_rapide_m, R.string.partie_en_cours_deplacement_rapide_f);
            String log = String.format(context.getResources().getString(resId),
                    resDesDeplacement.get(0).getResultat(), resDesDeplacement.get(1).getResultat(), resDesDeplacement.get(2).getResultat());
            resultatStepJeu.infosALogguer.add(log);
            // Sorts by ResultatDe's natural order and then keeps the last two entries. For
            // example, 2, 5, 3 sorted gives 2, 3, 5, and the move uses 3 and 5.
            Collections.sort(resDesDeplacement);
            int tailleListe = resDesDeplacement.size();
            // subList returns a view backed by the sorted list, so a later remove on the returned
            // list also changes that backing list.
            resDesDeplacement = resDesDeplacement.subList(tailleListe-2, tailleListe);
        }
        // Returns either every movement die or, in the Rapide case, exactly two. Callers check the
        // size before reading the second entry.
        return resDesDeplacement;
    }

    /**
     * Resolves the normal movement roll. It picks a case from a double, the engine version and the
     * maximum die value, computes the reachable squares, adds points of interest and asks the
     * moving player to pick a square.
     */
    private ResultatStepJeu gererResultatPourPhaseDeplacement(Map<TypeDes, List<ResultatDe>> resultats) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        ArrayList<CaseSelectionnableInformations> casesAtteignables;
        Joueur joueurEnDeplacement = stickyMoteur.getJoueurEnDeplacement();

        // Sets the wait reason first, so that the square picked next is handled as a normal move
        // whichever branch runs below.
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_deplacementNormal);

        //v24 - on recupere plus d'un resultat si le joueur possede le trait "Rapide"
        List<ResultatDe> resDesDeplacement = supprimerDesDeDeplacementInutiles(joueurEnDeplacement, resultats, resultatStepJeu);

        // A double is only checked on the first two entries. A single die never counts as a
        // double, and with Rapide only the two kept dice are compared.
        if(resDesDeplacement.size() > 1 &&
                resDesDeplacement.get(0).getResultat() == resDesDeplacement.get(1).getResultat()) {
            /*
              Double valeur max jusqu'en v39 : As du volant, 2 cases supplementaires (deplacement provoque avant v7),
              plus une piece a partir de v20.
              Autre double jusqu'en v19 : chute, deplacement de la valeur du de moins 1.
              Sinon : gain d'une piece, ou de 2 pieces pour un double valeur max a partir de v40.
            */
            if((resDesDeplacement.get(0).getResultat() == resDesDeplacement.get(0).getTypeDes().getValeurMax()
                    && resDesDeplacement.get(1).getResultat() == resDesDeplacement.get(1).getTypeDes().getValeurMax())
                    && stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) {
                // Both dice at their maximum, up to V39. Example: 6 and 6 on D6 gives the normal
                // move plus 2 extra squares.
                int bonusAsDuVolant = 2;
                // Before V7 the bonus is not added to the reach. Instead an As du volant forced
                // move is queued at the head of the list and the direct bonus drops to 0.
                if(stickyMoteur.getVersionMoteur() < VersionsMoteurDeJeu.VersionsMoteur.V7.getId()) { //As du Volant (v1)
                    DeplacementProvoque asDuVolant = new DeplacementProvoque(TypesDeplacementsProvoques.AsDuVolant, joueurEnDeplacement.getPersonnage(),
                            stickyMoteur.getVersionMoteur(), joueurEnDeplacement.getId());
                    // Putting it at the head of the list makes it resolve before any other forced
                    // move already queued for this player.
                    stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(asDuVolant, joueurEnDeplacement);
                    bonusAsDuVolant = 0;
                }
                // This overload takes the extra squares as a separate argument. The bonus is 2
                // from V7 on and 0 before.
                casesAtteignables = UtilitaireMouvements.casesAtteignales(stickyMoteur.getStickyPartieId(),
                        joueurEnDeplacement, resDesDeplacement, bonusAsDuVolant,
                        stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes(),
                        stickyMoteur.getGestionnaireObstacles(), stickyMoteur.getVersionMoteur());
                int resId = joueurEnDeplacement.ressourceSelonSexe(R.string.partie_en_cours_deplacement_asduvolant_m, R.string.partie_en_cours_deplacement_asduvolant_f);
                resultatStepJeu.infosALogguer.add(String.format(context.getResources().getString(resId), resDesDeplacement.get(0).getResultat()));

                // From V20 the maximum double also gives one coin, and the player is queued for
                // saving.
                if(stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V20.getId()) {
                    Objet piece = new Objet(Objet.TypeObjet.Piece, joueurEnDeplacement);
                    joueurEnDeplacement.ajouterObjet(piece);
                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurEnDeplacement);
                }
            }
            // Chute à cause du double
            else if(stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V19.getId()) {
                // A non-maximum double up to V19 is a fall. The move uses one synthetic D6 equal
                // to the first die minus 1. Example: 4 and 4 lets the player move 3 squares.
                ArrayList<ResultatDe> resultatSuiteAChute = new ArrayList<ResultatDe>();
                List<Integer> resultatsTechniques = new ArrayList<>();
                resultatsTechniques.add(resDesDeplacement.get(0).getResultat() - 1);
                // The technical results list holds only the reduced value, so the synthetic die
                // looks like a plain single D6 roll to the movement code.
                ResultatDe resultatDeMoins1 = new ResultatDe(TypeDes.D6, resDesDeplacement.get(0).getResultat() - 1, resultatsTechniques);
                resultatSuiteAChute.add(resultatDeMoins1);
                casesAtteignables = UtilitaireMouvements.casesAtteignales(stickyMoteur.getStickyPartieId(),
                        joueurEnDeplacement, resultatSuiteAChute,
                        stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes(),
                        stickyMoteur.getGestionnaireObstacles(), stickyMoteur.getVersionMoteur());
                int resId = joueurEnDeplacement.ressourceSelonSexe(R.string.partie_en_cours_deplacement_chute_m, R.string.partie_en_cours_deplacement_chute_f);
                String log = context.getResources().getString(resId);
                log = String.format(log, resDesDeplacement.get(0).getResultat());
                resultatStepJeu.infosALogguer.add(log);
            }
            // Double => gain de pieces et deplacement d'un seul de
            else {
                // From V40 a maximum double gives two coins. Up to V39 it is handled by the first
                // branch, so here it only occurs from V40.
                if((resDesDeplacement.get(0).getResultat() == resDesDeplacement.get(0).getTypeDes().getValeurMax()
                        && resDesDeplacement.get(1).getResultat() == resDesDeplacement.get(1).getTypeDes().getValeurMax())
                        && stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V40.getId()) {
                    joueurEnDeplacement.ajouterObjet(new Objet(Objet.TypeObjet.Piece, joueurEnDeplacement));
                    joueurEnDeplacement.ajouterObjet(new Objet(Objet.TypeObjet.Piece, joueurEnDeplacement));
                    int resId = joueurEnDeplacement.ressourceSelonSexe(R.string.partie_en_cours_deplacement_double_vmax_m, R.string.partie_en_cours_deplacement_double_vmax_f);
                    resultatStepJeu.infosALogguer.add(String.format(context.getResources().getString(resId), resDesDeplacement.get(0).getResultat()));
                }
                else {
                    joueurEnDeplacement.ajouterObjet(new Objet(Objet.TypeObjet.Piece, joueurEnDeplacement));
                    int resId = joueurEnDeplacement.ressourceSelonSexe(R.string.partie_en_cours_deplacement_double_m, R.string.partie_en_cours_deplacement_double_f);
                    resultatStepJeu.infosALogguer.add(String.format(context.getResources().getString(resId), resDesDeplacement.get(0).getResultat()));
                }
                // Only one die of the double is used to move. Example: 3 and 3 from V20 gives one
                // coin and a 3-square move.
                resDesDeplacement.remove(1);
                // The list now holds a single die, so the reach is computed from the value of the
                // first die alone.
                casesAtteignables = UtilitaireMouvements.casesAtteignales(stickyMoteur.getStickyPartieId(),
                        joueurEnDeplacement, resDesDeplacement,
                        stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes(),
                        stickyMoteur.getGestionnaireObstacles(), stickyMoteur.getVersionMoteur());
                // Saves the player after the coins are added, whichever coin case ran.
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurEnDeplacement);
            }
        }
        // Aucun double obtenu => Déplacement
        else {
            // No double, or only one movement die. The reach is computed from all kept dice.
            casesAtteignables = UtilitaireMouvements.casesAtteignales(stickyMoteur.getStickyPartieId(),
                    joueurEnDeplacement, resDesDeplacement,
                    stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes(),
                    stickyMoteur.getGestionnaireObstacles(), stickyMoteur.getVersionMoteur());
            // The log names both values when there are at least two dice, and uses the single-die
            // message otherwise.
            if(resDesDeplacement.size() > 1) {
                int resId = joueurEnDeplacement.ressourceSelonSexe(R.string.partie_en_cours_deplacement_normal_m, R.string.partie_en_cours_deplacement_normal_f);
                resultatStepJeu.infosALogguer.add(String.format(context.getResources().getString(resId),
                        String.valueOf(resDesDeplacement.get(0).getResultat()), String.valueOf(resDesDeplacement.get(1).getResultat())));
            }
            else {
                // Only one die exists here. The list cannot be empty at this point, since get(0)
                // would throw.
                resultatStepJeu.infosALogguer.add(String.format(context.getResources().getString(R.string.partie_en_cours_deplacement_normal_1_de), String.valueOf(resDesDeplacement.get(0).getResultat())));
            }
        }

        /* Préparation phase de déplacement, ajout des cases avec point d'interet */
        UtilitaireMouvements.ajouterCasesAvecPointDInteretAListeCasesSelectionnables(joueurEnDeplacement,
                stickyMoteur.getVersionMoteur(), stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes(),
                stickyMoteur.getStickyPartieId(), stickyMoteur.getGestionnaireObstacles(), casesAtteignables);

        // Addressed to the moving player. The step waits for a square pick under the reason set at
        // the start.
        resultatStepJeu.demanderSelectionCases(casesAtteignables, joueurEnDeplacement.getId());
        return resultatStepJeu;
    }

    /**
     * Resolves the extra D3 roll of the As du volant rule as a new move for the player who was
     * resolving an action.
     */
    private ResultatStepJeu gererResultatPourAsDuVolant(Map<TypeDes, List<ResultatDe>> resultats) {

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        // This getter also clears the stored player, so it is read exactly once and kept in a
        // local variable.
        Joueur joueurEnCoursDeResolutionDAction = stickyMoteur.getAndResetJoueurEnCoursDeResolutionDAction();
        Joueur joueurEnDeplacement = joueurEnCoursDeResolutionDAction;

        // Marks this player as moving with the As du volant move type before the reach is computed
        // and the square is picked.
        stickyMoteur.setJoueurEnDeplacement(joueurEnDeplacement, TypesDeplacement.AsDuVolant);

        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_deplacementNormal);

        // Only D3 results are used. Their list is passed as is to compute the reachable squares.
        List<ResultatDe> listeResultatD3 = resultats.get(TypeDes.D3);

        ArrayList<CaseSelectionnableInformations> casesAtteignables = UtilitaireMouvements.casesAtteignales(stickyMoteur.getStickyPartieId(),
                joueurEnDeplacement, listeResultatD3,
                stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes(),
                stickyMoteur.getGestionnaireObstacles(), stickyMoteur.getVersionMoteur());

        // The log shows only the first D3 value.
        resultatStepJeu.infosALogguer.add(String.format(context.getResources().getString(R.string.partie_en_cours_deplacement_deplacementbonus_asduvolant_x_cases), String.valueOf(listeResultatD3.get(0).getResultat())));

        resultatStepJeu.demanderSelectionCases(casesAtteignables, joueurEnDeplacement.getId());
        return resultatStepJeu;
    }

    /**
     * Resolves the gift roll made when the player stops on an item square during a move, then
     * moves them on to the next stop or to the end of the move.
     */
    private ResultatStepJeu gererResultatPourObtentionCadeauDurantDeplacement(Map<TypeDes, List<ResultatDe>> resultats) {

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        Joueur joueurEnDeplacement = stickyMoteur.getJoueurEnDeplacement();

        // Only the first DKDO entry is read. It already holds a total.
        List<ResultatDe> resultatsDKDO = resultats.get(TypeDes.DKDO);
        int sommeDesDes = resultatsDKDO.get(0).getResultat();

        // The total must lie between 2 and 12 inclusive. Any other value throws before any gift is
        // given.
        if (sommeDesDes < 2 || sommeDesDes > 12)
            throw new RuntimeException("GestionnaireResultatLancerDes::ajouterCadeauAJoueur() : resultat des dé <2 ou > 12 : " + sommeDesDes + " " + resultatsDKDO.get(0).toString());

        // The gift manager adds the item and may write its own logs to the same step.
        gestionnaireObtentionObjets.ajouterCadeauAJoueur(joueurEnDeplacement, sommeDesDes, resultatStepJeu);

        // S'il reste des cases d'arret pour cadeau, on s'arrete sur la prochaine
        StickyMoteur.RaisonAttenteRetourMoteurGraphique raisonAttenteIntermediaire
                = StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementIntermediaire_surCaseObjet;

        // If item-square stops remain, the sticky moves to the first of them, and the next
        // graphics callback is an intermediate end of move on an item square.
        if (stickyMoteur.getListeCasesArretPourCadeau().size() > 0) {
            resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(joueurEnDeplacement.getId(),
                    stickyMoteur.getListeCasesArretPourCadeau().get(0), false);
            // A skid flag on the player's last move is carried over to this sticky move, in both
            // branches.
            if(TypesDeplacement.Derapage.equals(joueurEnDeplacement.getDernierDeplacement())) {
                resultatStepJeu.deplacerSticky.setEstUnDerapage();
            }
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(raisonAttenteIntermediaire);
        }
        else {
            // Plus d'arret intermediaire : on termine le deplacement
            resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(joueurEnDeplacement.getId(), stickyMoteur.getFinDeplacementJoueur(), false);
            if(TypesDeplacement.Derapage.equals(joueurEnDeplacement.getDernierDeplacement())) {
                resultatStepJeu.deplacerSticky.setEstUnDerapage();
            }
            // With no stops left, the sticky moves to the move's final square, and the wait reason
            // becomes the end-of-move type that StickyMoteur recorded.
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(stickyMoteur.getTypeFinDeDeplacementEnCours());
        }

        return resultatStepJeu;
    }

    /**
     * Delegates completely. The combat manager decides the next state from the reason it is given.
     */
    private ResultatStepJeu gererResultatPourVainqueurCombat(Map<TypeDes, List<ResultatDe>> resultats, StickyMoteur.RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique) {
        return gestionnaireCombat.calculerResultatCombat(resultats, raisonAttenteRetourMoteurGraphique);
    }

    /**
     * Trap theft is fully resolved by the obstacle manager given to the constructor.
     */
    private ResultatStepJeu gererResultatPourVolPiege(Map<TypeDes, List<ResultatDe>> resultats) {
        return gestionnaireObstacles.surResultatDeVolPiege(resultats);
    }

    /**
     * Resolves a theft attempt against another player. The success threshold comes from the dice
     * settings, and a top roll steals the victim's rarest standard item.
     */
    private ResultatStepJeu gererResultatPourVolObjet(Map<TypeDes, List<ResultatDe>> resultats) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        // Both getters clear their stored player, so the thief and the victim are each read once
        // here.
        Joueur joueurEnCoursDeResolutionDAction = stickyMoteur.getAndResetJoueurEnCoursDeResolutionDAction();
        Joueur jouuerVictimeDuVol = stickyMoteur.getAndResetJoueurVictimeDUnVol();
        // Only the first DVOL result is used.
        ResultatDe resultatVolPiege = resultats.get(TypeDes.DVOL).get(0);

        // The first configured value for DVOL is the lowest roll that succeeds.
        int resultatReussite = stickyMoteur.getParametrageDes().
                getParametrageDes(TypeDes.DVOL).get(0);

        String log;
        // A roll under the threshold fails. The failure log takes no arguments, and the player's
        // count of missed thefts goes up.
        if(resultatVolPiege.getResultat() < resultatReussite) {
            int resId = joueurEnCoursDeResolutionDAction.ressourceSelonSexe(R.string.partie_en_cours_resultat_combat_tentative_vol_echec_m, R.string.partie_en_cours_resultat_combat_tentative_vol_echec_f);
            log = stickyMoteur.getMoteurGraphique().getResources().getString(resId);
            // The thief is saved after this branch as well, so the new count is kept.
            joueurEnCoursDeResolutionDAction.incrementerNbVolsRates();
        }
        else {
            int resId = joueurEnCoursDeResolutionDAction.ressourceSelonSexe(R.string.partie_en_cours_resultat_combat_tentative_vol_succes_m, R.string.partie_en_cours_resultat_combat_tentative_vol_succes_f);
            log = stickyMoteur.getMoteurGraphique().getResources().getString(resId);

            // The top band is 10% of the success range, counted down from 100 and rounded.
            // Example: threshold 40 gives a 60-point range and a band of 6, so rolls of 94 or more
            // take the rarest item, 40 to 93 the least rare, and under 40 fail.
            int probaVictoire = 100 - resultatReussite;
            int top10Pct = Math.round(probaVictoire * 0.1f);
            int resultatTop10Pct = 100-top10Pct;

            Objet objAVoler;
            // Rarity is judged through the thief's profile and the engine version, and the victim
            // supplies the item.
            if(resultatVolPiege.getResultat() >= resultatTop10Pct) {
                // Ce lanceur est un pro car il a eu un top 10% => vol objet rare
                objAVoler = jouuerVictimeDuVol.getObjetStandardLePlusRare(joueurEnCoursDeResolutionDAction.getPersonnage().getProfil(stickyMoteur.getVersionMoteur()), stickyMoteur.getVersionMoteur());
            }
            else {
                // Sinon vol de l'objet le moins rare
                objAVoler = jouuerVictimeDuVol.getObjetStandardLeMoinsRare(joueurEnCoursDeResolutionDAction.getPersonnage().getProfil(stickyMoteur.getVersionMoteur()), stickyMoteur.getVersionMoteur());
            }
            // The item is removed from the victim by type, and the thief gets a new Objet of that
            // type that they own.
            jouuerVictimeDuVol.retirerObjet(objAVoler.getTypeObjet());
            joueurEnCoursDeResolutionDAction.ajouterObjet(new Objet(objAVoler.getTypeObjet(), joueurEnCoursDeResolutionDAction));

            // Only the victim is saved here. The thief is saved below for both outcomes.
            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(jouuerVictimeDuVol);

            // The success message has a placeholder filled with the localized name of the stolen
            // item type. Types not listed here leave the message unformatted.
            switch (objAVoler.getTypeObjet()) {
                case CarapaceBleue:
                    log = String.format(log, stickyMoteur.getMoteurGraphique().getResources().getString(R.string.vol_anneau_de_feu));
                    break;
                case Eclair:
                    log = String.format(log, stickyMoteur.getMoteurGraphique().getResources().getString(R.string.vol_anneau_de_foudre));
                    break;
                case CarapaceRouge:
                    log = String.format(log, stickyMoteur.getMoteurGraphique().getResources().getString(R.string.vol_hache_magique));
                    break;
                case CarapaceVerte:
                    log = String.format(log, stickyMoteur.getMoteurGraphique().getResources().getString(R.string.vol_lance_magique));
                    break;
                case Piege:
                    log = String.format(log, stickyMoteur.getMoteurGraphique().getResources().getString(R.string.vol_piege));
                    break;
                case Etoile:
                    log = String.format(log, stickyMoteur.getMoteurGraphique().getResources().getString(R.string.vol_trefle));
                    break;
                case Klaxon:
                    log = String.format(log, stickyMoteur.getMoteurGraphique().getResources().getString(R.string.vol_bouclier));
                    break;
                case Piece:
                    log = String.format(log, stickyMoteur.getMoteurGraphique().getResources().getString(R.string.vol_piece));
                    break;
                case Champi:
                    log = String.format(log, stickyMoteur.getMoteurGraphique().getResources().getString(R.string.vol_bouteille));
                    break;
                case ChampiDore:
                    log = String.format(log, stickyMoteur.getMoteurGraphique().getResources().getString(R.string.vol_seringue));
                    break;
                default:
                    break;
            }
        }

        // The thief is saved, and the engine goes back to waiting for nothing. A theft does not
        // lead to a square pick.
        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurEnCoursDeResolutionDAction);
        // The reason is set after all state changes, so no graphics callback is expected for this
        // step.
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        resultatStepJeu.infosALogguer.add(log);
        return resultatStepJeu;

    }

    /**
     * Resolves a shortcut roll. A normal player gets one target square from one D10. A player with
     * the MaitriseDesRaccourcis rule rolls two D10 and picks one of the two squares reached.
     */
    private ResultatStepJeu gererResultatPourRaccourci(Map<TypeDes, List<ResultatDe>> resultats) {

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        // The square picked next is handled as a shortcut move.
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_Raccourci);

        Joueur joueurEnCoursDeResolutionDAction = stickyMoteur.getAndResetJoueurEnCoursDeResolutionDAction();

        // The resolving player is cleared from StickyMoteur and becomes the moving player, with
        // the shortcut move type.
        stickyMoteur.setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.PriseRaccourci);

        int resultatD10 = resultats.get(TypeDes.D10).get(0).getResultat();
        // -1 stays in place when the player lacks the rule. It is then never read, because every
        // use is guarded by the rule check.
        int resultatSecondD10 = -1;
        boolean maitriseDesRaccourcis = joueurEnCoursDeResolutionDAction.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.MaitriseDesRaccourcis);
        if(maitriseDesRaccourcis) {
            // Reading the second D10 needs two D10 results in the map whenever the rule applies.
            resultatSecondD10 = resultats.get(TypeDes.D10).get(1).getResultat();
        }

        List<CaseSelectionnableInformations> listeCasesSelectionnables = null;
        // Turns the roll into a target square from the player's current position on the board.
        CaseSelectionnableInformations caseSelectionnableInformations = UtilitaireMouvements.
                caseAtteignaleSuiteARaccourci(stickyMoteur, stickyMoteur.getStickyPartieId(), joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                       resultatD10, stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

        // A signed vertical distance from the current position to the target. The sign picks the
        // forward or backward message.
        int nbCasesAvancees = UtilitaireMouvements.calculerNombreCasesDeplacementVertical(
                joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                caseSelectionnableInformations, stickyMoteur.getNbLignes()
        );

        // Without the rule, the log gives the distance. Zero or a negative value uses the backward
        // message with the absolute value.
        if(! maitriseDesRaccourcis)
        {
            String log;
            if(nbCasesAvancees > 0) {
                int resId = joueurEnCoursDeResolutionDAction.ressourceSelonSexe(R.string.partie_en_cours_raccourci_subi_positif_m, R.string.partie_en_cours_raccourci_subi_positif_f);
                log = String.format(context.getResources().getString(resId), nbCasesAvancees);
            }
            else {
                int resId = joueurEnCoursDeResolutionDAction.ressourceSelonSexe(R.string.partie_en_cours_raccourci_subi_negatif_m, R.string.partie_en_cours_raccourci_subi_negatif_f);
                log = String.format(context.getResources().getString(resId), Math.abs(nbCasesAvancees));
            }
            resultatStepJeu.infosALogguer.add(log);
        }
        else {
            // The same computation is run with the second D10, giving a second candidate square.
            CaseSelectionnableInformations caseSelectionnableInformations2 = UtilitaireMouvements.
                    caseAtteignaleSuiteARaccourci(stickyMoteur, stickyMoteur.getStickyPartieId(), joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                           resultatSecondD10, stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

            int nbCasesAvancees2 = UtilitaireMouvements.calculerNombreCasesDeplacementVertical(
                    joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                    caseSelectionnableInformations2, stickyMoteur.getNbLignes()
            );

            // The list holds the two candidates in roll order. It is sent to the player only when
            // the rule applies.
            listeCasesSelectionnables = new ArrayList<>();
            listeCasesSelectionnables.add(caseSelectionnableInformations);
            listeCasesSelectionnables.add(caseSelectionnableInformations2);

            String log;

            // Both forward and different. Example: 4 and 2 logs both values.
            if(nbCasesAvancees > 0 && nbCasesAvancees2 > 0 && nbCasesAvancees != nbCasesAvancees2) {
                int resId = R.string.partie_en_cours_raccourci_maitrise_positif_x2;
                log = String.format(context.getResources().getString(resId), nbCasesAvancees, nbCasesAvancees2);
            }
            else if(nbCasesAvancees > 0 || nbCasesAvancees2 > 0) {
                // At least one forward, or both forward and equal. Only the best value is shown.
                // Example: 3 and -2 logs 3.
                int resId = R.string.partie_en_cours_raccourci_maitrise_positif;
                log = String.format(context.getResources().getString(resId), Math.max(nbCasesAvancees, nbCasesAvancees2));
            }
            else if(nbCasesAvancees == nbCasesAvancees2) {
                // Neither forward and both equal, so one absolute value is enough.
                int resId = joueurEnCoursDeResolutionDAction.ressourceSelonSexe(R.string.partie_en_cours_raccourci_maitrise_negatif_m, R.string.partie_en_cours_raccourci_maitrise_negatif_f);
                log = String.format(context.getResources().getString(resId), Math.abs(nbCasesAvancees));
            }
            else {
                // Neither forward and the values differ. Both absolute values are logged.
                int resId = joueurEnCoursDeResolutionDAction.ressourceSelonSexe(R.string.partie_en_cours_raccourci_maitrise_negatif_x2_m, R.string.partie_en_cours_raccourci_maitrise_negatif_x2_f);
                log = String.format(context.getResources().getString(resId), Math.abs(nbCasesAvancees), Math.abs(nbCasesAvancees2));
            }
            resultatStepJeu.infosALogguer.add(log);
        }

        // Checks whether an opponent may play an interaction in response before the square is
        // picked. The exclusion list passed is empty.
        boolean interactionPeutEtreJoueePourAdv = stickyMoteur.interactionPeutEtreJoueePourAdversaire(joueurEnCoursDeResolutionDAction, Collections.emptyList());
        // With the rule, the opponent path is allowed only when both rolls are equal. The two
        // candidate squares were then computed from identical arguments, so the single first
        // square is sent.
        interactionPeutEtreJoueePourAdv = interactionPeutEtreJoueePourAdv && (! maitriseDesRaccourcis || resultatD10 == resultatSecondD10);
        // The normal path: the moving player picks a square right away, and shortcut indications
        // are shown around their position.
        if(!interactionPeutEtreJoueePourAdv) {
            // Without the rule a single square is asked for. With it, both candidates are offered.
            if(! maitriseDesRaccourcis) {
                resultatStepJeu.demanderSelectionCases(caseSelectionnableInformations, joueurEnCoursDeResolutionDAction.getId());
            }
            else {
                resultatStepJeu.demanderSelectionCases(listeCasesSelectionnables, joueurEnCoursDeResolutionDAction.getId());
            }
            // Indications depend only on the player's current position and the board size, not on
            // the roll.
            resultatStepJeu.indicationsChocOuRaccourci =  UtilitaireMouvements.calculerIndicationsRaccourci(
                    stickyMoteur, joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                    stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());
        }
        else {
            // The opponent path builds a second step that is shown after the camera moves and
            // holds the square pick and the indications.
            ResultatStepJeu resultatStepJeuApresMvtCamera = new ResultatStepJeu();
            // This later pick is addressed to the active player rather than to the player who took
            // the shortcut.
            resultatStepJeuApresMvtCamera.demanderSelectionCases(caseSelectionnableInformations, stickyMoteur.getJoueurActif().getId());
            resultatStepJeuApresMvtCamera.indicationsChocOuRaccourci =  UtilitaireMouvements.calculerIndicationsRaccourci(
                    stickyMoteur, joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                    stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

            // Kept on StickyMoteur so that the deferred step can be played once the opponent's
            // interaction is resolved.
            stickyMoteur.setFuturResultatStepJeu(resultatStepJeuApresMvtCamera);

            // StickyMoteur merges the current step, which holds the logs, with the deferred one
            // for the opponent's interaction.
            resultatStepJeu = stickyMoteur.majResultatStepJeuPourInteractionJoueeParAdversaire(resultatStepJeu, resultatStepJeuApresMvtCamera, joueurEnCoursDeResolutionDAction);
        }
        return resultatStepJeu;
    }

    /**
     * Resolves a big-shock roll. One D10 gives the square the player is pushed to, and the player
     * then confirms it.
     */
    private ResultatStepJeu gererResultatPourGrosChoc(Map<TypeDes, List<ResultatDe>> resultats) {

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        // The square picked next is handled as a shock move.
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_choc);

        // The resolving player is read once, because the getter also clears the stored player.
        Joueur joueurEnCoursDeResolutionDAction = stickyMoteur.getAndResetJoueurEnCoursDeResolutionDAction();

        stickyMoteur.setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.GrosChoc);

        // Only the first D10 result is used.
        int resultatD10 = resultats.get(TypeDes.D10).get(0).getResultat();

        // Returns the target square together with a ready-made log line for the shock.
        Pair<CaseSelectionnableInformations, String> pairCaseSelec_Log =
                UtilitaireMouvements.caseAtteignaleSuiteAChoc(stickyMoteur.getMoteurGraphique(),
                        stickyMoteur, stickyMoteur.getStickyPartieId(),
                        IndicationsChocOuRaccourci.TypeChocOuRaccourci.GrosChoc, joueurEnCoursDeResolutionDAction,
                        resultatD10, stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

        resultatStepJeu.infosALogguer.add(pairCaseSelec_Log.second);

        // Same decision as for shortcuts, with no exclusions and no extra roll condition.
        boolean interactionPeutEtreJoueePourAdv = stickyMoteur.interactionPeutEtreJoueePourAdversaire(joueurEnCoursDeResolutionDAction, Collections.emptyList());
        if(!interactionPeutEtreJoueePourAdv) {
            // The pushed player picks the target square, and big-shock indications are computed
            // from the player.
            resultatStepJeu.demanderSelectionCases(pairCaseSelec_Log.first, joueurEnCoursDeResolutionDAction.getId());
            resultatStepJeu.indicationsChocOuRaccourci = UtilitaireMouvements.calculerIndicationsGrosChoc(stickyMoteur,
                    joueurEnCoursDeResolutionDAction,
                    stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());
        }
        else {
            // The opponent path puts the square pick and the indications into a deferred step
            // addressed to the active player.
            ResultatStepJeu resultatStepJeuApresMvtCamera = new ResultatStepJeu();
            resultatStepJeuApresMvtCamera.demanderSelectionCases(pairCaseSelec_Log.first, stickyMoteur.getJoueurActif().getId());
            resultatStepJeuApresMvtCamera.indicationsChocOuRaccourci = UtilitaireMouvements.calculerIndicationsGrosChoc(stickyMoteur,
                    joueurEnCoursDeResolutionDAction,
                    stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

            // Unlike the shortcut handler, this one passes the deferred step only to the merge
            // call and does not call setFuturResultatStepJeu.
            resultatStepJeu = stickyMoteur.majResultatStepJeuPourInteractionJoueeParAdversaire(resultatStepJeu, resultatStepJeuApresMvtCamera, joueurEnCoursDeResolutionDAction);
        }
        return resultatStepJeu;
    }

    /**
     * Resolves a small-shock roll like a big shock, but with a D6 and the small-shock type and
     * indications.
     */
    private ResultatStepJeu gererResultatPourPetitChoc(Map<TypeDes, List<ResultatDe>> resultats) {

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_choc);

        Joueur joueurEnCoursDeResolutionDAction = stickyMoteur.getAndResetJoueurEnCoursDeResolutionDAction();

        stickyMoteur.setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.PetitChoc);

        // Only the first D6 result is used.
        int resultatD6 = resultats.get(TypeDes.D6).get(0).getResultat();

        // Same call as for a big shock, but with the PetitChoc type, so the target and log follow
        // the small-shock rules.
        Pair<CaseSelectionnableInformations, String> pairCaseSelec_Log =
                UtilitaireMouvements.caseAtteignaleSuiteAChoc(stickyMoteur.getMoteurGraphique(),
                        stickyMoteur, stickyMoteur.getStickyPartieId(),
                        IndicationsChocOuRaccourci.TypeChocOuRaccourci.PetitChoc, joueurEnCoursDeResolutionDAction,
                        resultatD6,
                        stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

        resultatStepJeu.infosALogguer.add(pairCaseSelec_Log.second);

        // The decision on an opponent interaction is the same as for a big shock.
        boolean interactionPeutEtreJoueePourAdv = stickyMoteur.interactionPeutEtreJoueePourAdversaire(joueurEnCoursDeResolutionDAction, Collections.emptyList());
        if(!interactionPeutEtreJoueePourAdv) {
            resultatStepJeu.demanderSelectionCases(pairCaseSelec_Log.first, joueurEnCoursDeResolutionDAction.getId());
            resultatStepJeu.indicationsChocOuRaccourci = UtilitaireMouvements.calculerIndicationsPetitChoc(stickyMoteur,
                    joueurEnCoursDeResolutionDAction,
                    stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());
        }
        else {
            // As for a big shock, the deferred pick goes to the active player and the indications
            // are computed from the shocked player.
            ResultatStepJeu resultatStepJeuApresMvtCamera = new ResultatStepJeu();
            resultatStepJeuApresMvtCamera.demanderSelectionCases(pairCaseSelec_Log.first, stickyMoteur.getJoueurActif().getId());
            resultatStepJeuApresMvtCamera.indicationsChocOuRaccourci = UtilitaireMouvements.calculerIndicationsPetitChoc(stickyMoteur,
                    joueurEnCoursDeResolutionDAction,
                    stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());
            // The merged step is returned in place of the local one. Its logs come from the step
            // built at the start.
            resultatStepJeu = stickyMoteur.majResultatStepJeuPourInteractionJoueeParAdversaire(resultatStepJeu, resultatStepJeuApresMvtCamera, joueurEnCoursDeResolutionDAction);
        }
        return resultatStepJeu;
    }
}
