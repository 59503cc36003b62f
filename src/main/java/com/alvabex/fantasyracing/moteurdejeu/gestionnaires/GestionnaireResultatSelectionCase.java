/*
 * Turns a board square chosen on the graphics side into the next game step: a ResultatStepJeu
 * saying which sticky to move where, plus the log lines to show. The two public entry points check
 * or switch on the waiting reason held by StickyMoteur and send each case to one private handler,
 * except item use, which goes to GestionnaireUtilisationObjet. Each handler that moves a sticky
 * first records the move's origin and target in StickyMoteur, then sets the next waiting reason
 * there, so the following callback from the graphics side is read according to it. Moves that
 * cross gift squares are split into stops: the sticky goes to the first stop, the waiting reason
 * becomes an intermediate stop, and the end type of the move is stored separately.
 */
package com.alvabex.fantasyracing.moteurdejeu.gestionnaires;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur.RaisonAttenteRetourMoteurGraphique;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur.RaisonSelectionCaseDurantPhaseAction;
import com.alvabex.fantasyracing.moteurdejeu.utils.UtilitaireMouvements;

import java.util.ArrayList;
import java.util.List;

/** Gestionnaire qui gère toute la réponse du moteur graphique à la sélection d'une case */
public final class GestionnaireResultatSelectionCase {

    /**
     * Shared game state. It is read for the board size, the moving and acting players and the gift
     * squares, and written with the move bounds, the gift stops and the next waiting reason.
     */
    private StickyMoteur stickyMoteur;
    /**
     * Taken from the graphics engine at construction and used only to resolve the localized
     * strings of the log lines.
     */
    private Context context;
    /**
     * Receives the selections made while an item is being used, so that flow is handled outside
     * this class.
     */
    private GestionnaireUtilisationObjet gestionnaireUtilisationObjet;

    /**
     * stickyMoteur must already hold its graphics engine when this runs, because the Context is
     * read from it here once and kept.
     */
    public GestionnaireResultatSelectionCase(StickyMoteur stickyMoteur,
                                             GestionnaireUtilisationObjet gestionnaireUtilisationObjet)
    {
        this.stickyMoteur = stickyMoteur;
        // The graphics engine object serves as the Android Context, so every string resource below
        // is resolved through it.
        context = stickyMoteur.getMoteurGraphique();
        this.gestionnaireUtilisationObjet = gestionnaireUtilisationObjet;
    }



    /** Réagir à une sélection de case qui est en réponse à la phase d'action */
    public ResultatStepJeu surSelectionCaseDurantPhaseAction(CaseSelectionnableInformations caseSelectionnee,
                                RaisonSelectionCaseDurantPhaseAction raisonSelectionCaseDurantPhaseAction,
                                RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique)
    {
        // Only the ChoixAction waiting state accepts a selection made during the action phase. Any
        // other state means the callbacks arrived out of order, and the exception stops the step
        // before a move is applied against the wrong state.
        if (raisonAttenteRetourMoteurGraphique != StickyMoteur.RaisonAttenteRetourMoteurGraphique.ChoixAction) {
            throw new RuntimeException("surSelectionCaseDurantPhaseAction alors que nous n'etions pas en attente " +
                            "(" + raisonAttenteRetourMoteurGraphique + ")");
        }

        // The kind of action, a plain move or a move paid with coins, only changes the log line;
        // the move and its gift stops are resolved the same way.
        return gererSelectionCasePourMouvementSuiteAAction(caseSelectionnee, raisonSelectionCaseDurantPhaseAction);
    }



    /** Réagir à une sélection de case issue d'une attente de case */
    public ResultatStepJeu surSelectionCase(CaseSelectionnableInformations caseSelectionnee,
                                            RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique)
    {
        // Each waiting reason maps to exactly one handler. The simple moves (normal move, beer
        // bottle, likes gifts, combat victory, leaving a hole, the four ice directions) all share
        // gererSelectionCasePourMouvement and differ only by the CauseDeplacement that picks their
        // log text.
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_deplacementNormal)
        {
            return gererSelectionCasePourMouvement(caseSelectionnee, CauseDeplacement.MouvementNormal);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_BiberonBiere)
        {
            return gererSelectionCasePourMouvement(caseSelectionnee, CauseDeplacement.BiberonDeBiere);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_AimeLesCadeaux)
        {
            return gererSelectionCasePourMouvement(caseSelectionnee, CauseDeplacement.AimeLesCadeaux);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_choc)
        {
            // Shock, lightning, pestiferation, throwing star and shortcut each have their own
            // handler, because each one ends on its own waiting reason.
            return gererSelectionCasePourChoc(caseSelectionnee);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ImpactEclair)
        {
            return gererSelectionCasePourEclair(caseSelectionnee);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_Pestiferation)
        {
            return gererSelectionCasePourPestiferation(caseSelectionnee);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ImpactEtoileDeLancer)
        {
            return gererSelectionCasePourEtoileDeLancer(caseSelectionnee);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_derapage)
        {
            // A skid follows the chosen-move pattern, but with its own log text and a skid mark on
            // the move.
            return gererSelectionCaseDerapage(caseSelectionnee);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_UtilisationObjet)
        {
            // Item-use selections are delegated whole: the returned step comes from
            // GestionnaireUtilisationObjet, and this class sets no state for them.
            return gestionnaireUtilisationObjet.surCaseSelectionnee(caseSelectionnee);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_victoireCombat)
        {
            return gererSelectionCasePourMouvement(caseSelectionnee, CauseDeplacement.VictoireCombat);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ChuteTrou)
        {
            return gererSelectionCasePourMouvement(caseSelectionnee, CauseDeplacement.SortieTrou);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_Raccourci)
        {
            return gererSelectionCasePourRaccourci(caseSelectionnee);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_AdversaireMordable)
        {
            // A bite does not move anyone here; the selected square only identifies which adjacent
            // adversary is attacked.
            return gererSelectionCasePourMorsure(caseSelectionnee);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasHaut)
        {
            return gererSelectionCasePourMouvement(caseSelectionnee, CauseDeplacement.VerglasHaut);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasDroite)
        {
            return gererSelectionCasePourMouvement(caseSelectionnee, CauseDeplacement.VerglasDroite);
        }
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasGauche)
        {
            return gererSelectionCasePourMouvement(caseSelectionnee, CauseDeplacement.VerglasGauche);
        }
        // Falling through every branch throws, so any new waiting reason that expects a square
        // needs its own branch in this chain.
        if (raisonAttenteRetourMoteurGraphique ==
                RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasBas)
        {
            return gererSelectionCasePourMouvement(caseSelectionnee, CauseDeplacement.VerglasBas);
        }

        // Aucune raison n'a matché ! probablement une erreur...
        throw new RuntimeException("surResultatSelectionCase alors que nous n'etions pas en attente " +
                "(" + raisonAttenteRetourMoteurGraphique + ")");
    }



    /** Méthodologie de calcul des dialogues à logguer lors d'un déplacement, afin d'indiquer de quelle manière un
     * joueur a été déplacé (en fonction des causes de déplacements simples)
     */
    private void calculerDialoguesDeplacement(List<String> dialogues, CauseDeplacement causeDeplacement,
                                              Joueur joueurEnDeplacement, SPoint origineDeplacementJoueur,
                                              CaseSelectionnableInformations caseSelectionnee)
    {
        // nbCasesDepl is computed for every cause, but only the normal-move and combat-victory
        // texts receive it as a format argument.
        int nbCasesDepl = UtilitaireMouvements.calculerNombreCasesDeplacement(origineDeplacementJoueur, caseSelectionnee,
                stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

        if (causeDeplacement.equals(CauseDeplacement.MouvementNormal)) {
            // Each resId comes from ressourceSelonSexe, which picks between the two variants of
            // the same text, _m or _f, for the moving player.
            int resId = joueurEnDeplacement.ressourceSelonSexe(
                    R.string.partie_en_cours_deplacement_de_x_cases_m,
                    R.string.partie_en_cours_deplacement_de_x_cases_f);
            dialogues.add(String.format(context.getResources().getString(resId), nbCasesDepl));
        }
        else if (causeDeplacement.equals(CauseDeplacement.BiberonDeBiere)) {

            // A start in the same column as the target means the beer-bottle move either stayed
            // put or went along the column; a different column means a sideways shift.
            if (origineDeplacementJoueur.getX() == caseSelectionnee.getCoordonneesCase().getX()) {

                // Same column and same row means the player did not move, so this text takes no
                // number.
                if (origineDeplacementJoueur.getY() == caseSelectionnee.getCoordonneesCase().getY()) {
                    int resId = joueurEnDeplacement.ressourceSelonSexe(
                            R.string.partie_en_cours_deplacement_bebe_boit_biere_pas_de_dep_m,
                            R.string.partie_en_cours_deplacement_bebe_boit_biere_pas_de_dep_f);
                    dialogues.add(context.getResources().getString(resId));
                }
                else {
                    int resId = joueurEnDeplacement.ressourceSelonSexe(
                            R.string.partie_en_cours_deplacement_bebe_boit_biere_avance_m,
                            R.string.partie_en_cours_deplacement_bebe_boit_biere_avance_f);

                    // The vertical distance, computed over the board's row count, is the number
                    // formatted into the "advances" text.
                    dialogues.add(String.format(context.getResources().getString(resId),
                            origineDeplacementJoueur.distanceVerticaleAuPoint(
                                    caseSelectionnee.getCoordonneesCase(), stickyMoteur.getNbLignes())));
                }
            }
            else {
                int resId = joueurEnDeplacement.ressourceSelonSexe(
                        R.string.partie_en_cours_deplacement_bebe_boit_biere_decalage_m,
                        R.string.partie_en_cours_deplacement_bebe_boit_biere_decalage_f);

                // Only the rightward distance is computed; the left case is inferred from it.
                int distVersLaDrte = origineDeplacementJoueur.distanceHorizontaleAuPointVersLaDroite(
                        caseSelectionnee.getCoordonneesCase(), stickyMoteur.getNbColonnes());


                // Only a rightward distance of exactly 1 is worded as right, and any other value
                // is worded as left. For example, a shift one column to the right gives 1 and the
                // text says right.
                if (distVersLaDrte == 1) {
                    dialogues.add(String.format(context.getResources().getString(resId),
                                            context.getResources().getString(R.string.droite)));
                }
                else {
                    dialogues.add(String.format(context.getResources().getString(resId),
                            context.getResources().getString(R.string.gauche)));
                }
            }
        }
        else if (causeDeplacement.equals(CauseDeplacement.AimeLesCadeaux)) {

            // Same three cases as the beer bottle. Here the vertical case chooses between a "down"
            // text when the vertical distance is 1 and an "up" text otherwise, and no number is
            // formatted in.
            if (origineDeplacementJoueur.getX() == caseSelectionnee.getCoordonneesCase().getX()) {
                int resId;

                if (origineDeplacementJoueur.getY() == caseSelectionnee.getCoordonneesCase().getY()) {
                    resId = joueurEnDeplacement.ressourceSelonSexe(
                            R.string.partie_en_cours_deplacement_rs_aime_les_cadeaux_pas_de_dep_m,
                            R.string.partie_en_cours_deplacement_rs_aime_les_cadeaux_pas_de_dep_f);
                }
                else {
                    int distVersLeBas = origineDeplacementJoueur.distanceVerticaleAuPoint(
                            caseSelectionnee.getCoordonneesCase(), stickyMoteur.getNbLignes());

                    if (distVersLeBas == 1) {
                        resId = joueurEnDeplacement.ressourceSelonSexe(
                                R.string.partie_en_cours_deplacement_rs_aime_les_cadeaux_dep_bas_m,
                                R.string.partie_en_cours_deplacement_rs_aime_les_cadeaux_dep_bas_f);
                    }
                    else {
                        resId = joueurEnDeplacement.ressourceSelonSexe(
                                R.string.partie_en_cours_deplacement_rs_aime_les_cadeaux_dep_haut_m,
                                R.string.partie_en_cours_deplacement_rs_aime_les_cadeaux_dep_haut_f);
                    }
                }

                // One add covers both the still case and the vertical case, since only resId
                // differs between them.
                dialogues.add(context.getResources().getString(resId));
            }
            else {
                int resId = joueurEnDeplacement.ressourceSelonSexe(
                        R.string.partie_en_cours_deplacement_rs_aime_les_cadeaux_dep_lat_m,
                        R.string.partie_en_cours_deplacement_rs_aime_les_cadeaux_dep_lat_f);


                int distVersLaDrte = origineDeplacementJoueur.distanceHorizontaleAuPointVersLaDroite(
                        caseSelectionnee.getCoordonneesCase(), stickyMoteur.getNbColonnes());


                // As for the beer bottle, a rightward distance of 1 is worded as right and
                // anything else as left.
                if (distVersLaDrte == 1) {
                    dialogues.add(String.format(context.getResources().getString(resId),
                            context.getResources().getString(R.string.droite)));
                }
                else {
                    dialogues.add(String.format(context.getResources().getString(resId),
                            context.getResources().getString(R.string.gauche)));
                }
            }
        }
        else if (causeDeplacement.equals(CauseDeplacement.SortieTrou)) {
            // Leaving a hole always gives the same text, with no distance, whatever square is
            // chosen.
            int resId = joueurEnDeplacement.ressourceSelonSexe(
                    R.string.partie_en_cours_deplacement_sortie_trou_m,
                    R.string.partie_en_cours_deplacement_sortie_trou_f);

            dialogues.add(context.getResources().getString(resId));
        }
        else if (causeDeplacement.equals(CauseDeplacement.VerglasBas) ||
                 causeDeplacement.equals(CauseDeplacement.VerglasHaut) ||
                 causeDeplacement.equals(CauseDeplacement.VerglasGauche) ||
                 causeDeplacement.equals(CauseDeplacement.VerglasDroite))
        {
            // The four ice directions share one text, which is also the only text here that does
            // not depend on the player's sex.
            dialogues.add(context.getResources().getString(R.string.partie_en_cours_sortie_verglas));
        }
        else {
            // VictoireCombat is the only enum value not caught by the earlier branches, so this
            // test covers every remaining cause.
            if (causeDeplacement.equals(CauseDeplacement.VictoireCombat)) {
                int resId;

                // This compares against the player's current position rather than the origin
                // parameter. The caller passes the result of that same getter as the origin.
                if (joueurEnDeplacement.getPositionSurPlateau().getX() !=
                        caseSelectionnee.getCoordonneesCase().getX())
                {
                    resId = joueurEnDeplacement.ressourceSelonSexe(
                            R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat_decalage_case_m,
                            R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat_decalage_case_f);
                }
                else {
                    if (joueurEnDeplacement.getPositionSurPlateau().getY() !=
                            caseSelectionnee.getCoordonneesCase().getY())
                    {
                        resId = joueurEnDeplacement.ressourceSelonSexe(
                                R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat_avance_case_m,
                                R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat_avance_case_f);
                    }
                    else {
                        // Not moving after a combat victory yields two lines. The reply text is
                        // appended here first, and the main text is then inserted ahead of it at
                        // index 0, so the order is main line, then reply.
                        resId = joueurEnDeplacement.ressourceSelonSexe(
                                R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat_ne_bouge_pas_m,
                                R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat_ne_bouge_pas_f);

                        dialogues.add(context.getResources().getString(
                                R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat_ne_bouge_pas_reponse));
                    }
                }

                // Inserting at index 0 puts the main text first. nbCasesDepl is passed even to
                // texts without a placeholder, and String.format ignores extra arguments.
                dialogues.add(0, String.format(context.getResources().getString(resId), nbCasesDepl));
            }
        }
    }





    /** Gérer une sélection de case qui détermine le mouvement du sticky */
    private ResultatStepJeu gererSelectionCasePourMouvement(CaseSelectionnableInformations caseSelectionnee,
                                                            CauseDeplacement causeDeplacement)
    {
        // infosALogguer is created here because the dialogue lines are copied into it below.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        Joueur joueurEnDeplacement = stickyMoteur.getJoueurEnDeplacement();
        SPoint origineDeplacementJoueur = joueurEnDeplacement.getPositionSurPlateau();

        // Origin and target are stored in StickyMoteur before anything else, so the later
        // end-of-move callbacks can find the move there.
        stickyMoteur.setOrigineDeplacementJoueur(origineDeplacementJoueur);
        stickyMoteur.setFinDeplacementJoueur(caseSelectionnee);


        // Utilitaire de calcul du chemin pour décomposer les arrêts sur case à objet (s'il y en a)
        ArrayList<CaseSelectionnableInformations> listeCasesArretPourCadeau =
                UtilitaireMouvements.decompositionCheminPourArretSurCadeaux(
                        stickyMoteur.getStickyPartieId(), origineDeplacementJoueur,
                        caseSelectionnee, stickyMoteur.getListeCasesCadeaux(),
                        stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

        // All stops are kept in StickyMoteur, but only the first is used in this step; the rest
        // belong to the intermediate-stop callbacks that follow.
        stickyMoteur.setListeCasesArretPourCadeau(listeCasesArretPourCadeau);


        ////// Déterminisme du déplacement
        List<String> dialogues = new ArrayList<>();

        // Méthodologie de calcul des dialogues (littéraux) informant la cause du déplacement
        calculerDialoguesDeplacement(dialogues, causeDeplacement, joueurEnDeplacement,
                origineDeplacementJoueur, caseSelectionnee);
        // The dialogues are built in their own list so that the combat-victory branch can insert
        // its main line at index 0; they are then copied in order.
        resultatStepJeu.infosALogguer.addAll(dialogues);



        // Attention, dans le cas d'Aime les cadeaux, la capacité n'a pas été utilisée si le joueur n'a pas bougé
        if (causeDeplacement.equals(CauseDeplacement.AimeLesCadeaux)) {
            // A likes-gifts move that ends on its start square counts as the ability not used, so
            // its used flag is cleared; a real move instead clears the "traite" flag. Either way a
            // flag changed, so the player is queued for saving.
            if (origineDeplacementJoueur.getX() == caseSelectionnee.getCoordonneesCase().getX() &&
                    origineDeplacementJoueur.getY() == caseSelectionnee.getCoordonneesCase().getY())
            {
                joueurEnDeplacement.setaUtiliseAimeLesCadeaux(false);
            }
            else {
                joueurEnDeplacement.setAimeLesCadeauxTraite(false);
            }

            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurEnDeplacement);
        }




        // With at least one gift stop, the sticky only goes as far as the first stop. The
        // intermediate waiting reason makes the next callback handle that stop, and
        // FinDeDeplacement is kept as the end type of the move in progress. For example, a path
        // crossing two gift squares gives a list of two, and the sticky moves to the first one.
        if (listeCasesArretPourCadeau.size() > 0) {
            // Moves chosen through this handler pass false as the last constructor argument,
            // whereas the shock, lightning, pestiferation, star and shortcut handlers pass true.
            resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(joueurEnDeplacement.getId(),
                                                                listeCasesArretPourCadeau.get(0), false);

            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.FinDeDeplacementIntermediaire_surCaseObjet);

            stickyMoteur.setFinTypeDeDeplacementEnCours(RaisonAttenteRetourMoteurGraphique.FinDeDeplacement);
        }
        else {
            // With no stop, the sticky goes straight to the chosen square and the next callback is
            // the plain end of move.
            resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(joueurEnDeplacement.getId(),
                                                                caseSelectionnee, false);

            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.FinDeDeplacement);
        }

        return resultatStepJeu;
    }



    /** Aboutir vers la résolution du mouvement après une Morsure */
    private ResultatStepJeu gererSelectionCasePourMorsure(CaseSelectionnableInformations caseSelectionnee) {

        // The acting player comes from getAndResetJoueurEnCoursDeResolutionDAction and is read
        // only once in this handler.
        Joueur joueurEnCoursDeResolutionDAction = stickyMoteur.getAndResetJoueurEnCoursDeResolutionDAction();

        Joueur adv = null;
        // Only adversaries adjacent to the acting player are searched, and the first whose
        // position equals the selected square is taken. If none matches, adv stays null and is
        // passed on as null.
        for (Joueur joueur : stickyMoteur.getAdversairesSurCaseAdjacente(joueurEnCoursDeResolutionDAction)) {

            if (joueur.getPositionSurPlateau().equals(caseSelectionnee.getCoordonneesCase())) {
                adv = joueur;
                break;
            }
        }

        // declencherAttaqueDeMorsure builds the whole step result; this handler sets no waiting
        // reason itself.
        return stickyMoteur.declencherAttaqueDeMorsure(joueurEnCoursDeResolutionDAction, adv);
    }






    /** Gérer une sélection de case qui détermine la résolution du raccourci */
    private ResultatStepJeu gererSelectionCasePourRaccourci(CaseSelectionnableInformations caseSelectionnee) {

        // Unlike the chosen moves, no path is decomposed here: a shortcut can only stop on a gift
        // at its landing square.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();

        Joueur joueurEnDeplacement = stickyMoteur.getJoueurEnDeplacement();
        SPoint origineDeplacementJoueur = joueurEnDeplacement.getPositionSurPlateau();

        stickyMoteur.setOrigineDeplacementJoueur(origineDeplacementJoueur);
        stickyMoteur.setFinDeplacementJoueur(caseSelectionnee);

        boolean priseDeCadeau = false;

        // Un raccourci qui aboutit sur une case cadeau provoque un arrêt sur cette case
        if (stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V10.getId()) {

            for (CaseCadeau caseCadeau : stickyMoteur.getListeCasesCadeaux()) {
                if (caseCadeau.getCoordonneesCase().equals(caseSelectionnee.getCoordonneesCase())) {

                    if (stickyMoteur.getVersionMoteur() < VersionsMoteurDeJeu.VersionsMoteur.V12.getId() ||
                            caseCadeau.isCadeauEstPresent())
                    {
                        ArrayList<CaseSelectionnableInformations> listeCaseCadeaux =
                                new ArrayList<>();

                        // The stop list holds just the landing square, so the gift stop and the
                        // end of the shortcut happen on the same square.
                        listeCaseCadeaux.add(caseSelectionnee);

                        // The stop list in StickyMoteur is replaced only when a gift stop is found
                        // here.
                        stickyMoteur.setListeCasesArretPourCadeau(listeCaseCadeaux);

                        priseDeCadeau = true;

                        // One matching gift square is enough, so the loop ends at the first.
                        break;
                    }
                }
            }
        }


        // The sticky always moves to the selected square itself, whether or not a gift stop was
        // recorded.
        resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(
                                            joueurEnDeplacement.getId(), caseSelectionnee, true);


        // Without a gift, the next callback ends the shortcut directly. With one, that callback
        // first handles the gift stop, and FinDeDeplacementRaccourci is kept as the end type of
        // the move in progress.
        if (! priseDeCadeau) {
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                    RaisonAttenteRetourMoteurGraphique.FinDeDeplacementRaccourci);
        }
        else {
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                    RaisonAttenteRetourMoteurGraphique.FinDeDeplacementIntermediaire_surCaseObjet);

            stickyMoteur.setFinTypeDeDeplacementEnCours(
                    RaisonAttenteRetourMoteurGraphique.FinDeDeplacementRaccourci);
        }

        // Every handler in this class that passes true to InformationsDeplacementSticky also
        // raises effacerIndicationChocOuRaccourci.
        resultatStepJeu.effacerIndicationChocOuRaccourci = true;

        return resultatStepJeu;
    }




    /** Gérer une sélection de case qui détermine la résolution du choc */
    private ResultatStepJeu gererSelectionCasePourChoc(CaseSelectionnableInformations caseSelectionnee) {

        // A shock sends the sticky straight to the chosen square, with no gift stops and no log
        // lines, so infosALogguer is left unset.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();


        Joueur joueurEnDeplacement = stickyMoteur.getJoueurEnDeplacement();
        SPoint origineDeplacementJoueur = joueurEnDeplacement.getPositionSurPlateau();

        stickyMoteur.setOrigineDeplacementJoueur(origineDeplacementJoueur);
        stickyMoteur.setFinDeplacementJoueur(caseSelectionnee);



        resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(
                                                joueurEnDeplacement.getId(), caseSelectionnee, true);


        // Games on engine V7 or earlier end a shock with FinDeDeplacement, like an ordinary move;
        // later versions end it with FinDeDeplacementNonBenefique.
        if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V7.getId()) {
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                    RaisonAttenteRetourMoteurGraphique.FinDeDeplacement);
        }
        else {
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                    RaisonAttenteRetourMoteurGraphique.FinDeDeplacementNonBenefique);
        }

        resultatStepJeu.effacerIndicationChocOuRaccourci = true;

        return resultatStepJeu;
    }



    /** Gérer une sélection de case qui détermine la résolution de l'éclair */
    private ResultatStepJeu gererSelectionCasePourEclair(CaseSelectionnableInformations caseSelectionnee) {

        // Same steps as the shock handler, but the end reason is always
        // FinDeDeplacementImpactEclair, with no version check.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();


        Joueur joueurEnDeplacement = stickyMoteur.getJoueurEnDeplacement();
        SPoint origineDeplacementJoueur = joueurEnDeplacement.getPositionSurPlateau();

        stickyMoteur.setOrigineDeplacementJoueur(origineDeplacementJoueur);
        stickyMoteur.setFinDeplacementJoueur(caseSelectionnee);




        resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(
                joueurEnDeplacement.getId(), caseSelectionnee, true);


        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                RaisonAttenteRetourMoteurGraphique.FinDeDeplacementImpactEclair);

        resultatStepJeu.effacerIndicationChocOuRaccourci = true;

        return resultatStepJeu;
    }





    /** Gérer une sélection de case qui détermine la résolution de la  Pestiferation */
    private ResultatStepJeu gererSelectionCasePourPestiferation(CaseSelectionnableInformations caseSelectionnee) {

        // Same shape as the lightning handler; only the end reason FinDeDeplacementPestiferation
        // differs, and that reason tells the next callback which effect to resolve.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();


        Joueur joueurEnDeplacement = stickyMoteur.getJoueurEnDeplacement();
        SPoint origineDeplacementJoueur = joueurEnDeplacement.getPositionSurPlateau();

        stickyMoteur.setOrigineDeplacementJoueur(origineDeplacementJoueur);
        stickyMoteur.setFinDeplacementJoueur(caseSelectionnee);




        resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(
                joueurEnDeplacement.getId(), caseSelectionnee, true);


        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                RaisonAttenteRetourMoteurGraphique.FinDeDeplacementPestiferation);

        resultatStepJeu.effacerIndicationChocOuRaccourci = true;

        return resultatStepJeu;
    }




    /** Gérer une sélection de case qui détermine la résolution de l'impact d'étoile de lancer */
    private ResultatStepJeu gererSelectionCasePourEtoileDeLancer(CaseSelectionnableInformations caseSelectionnee) {

        // Same shape again, ending on FinDeDeplacementImpactEtoileDeLancer.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();


        Joueur joueurEnDeplacement = stickyMoteur.getJoueurEnDeplacement();
        SPoint origineDeplacementJoueur = joueurEnDeplacement.getPositionSurPlateau();

        stickyMoteur.setOrigineDeplacementJoueur(origineDeplacementJoueur);
        stickyMoteur.setFinDeplacementJoueur(caseSelectionnee);




        resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(
                joueurEnDeplacement.getId(), caseSelectionnee, true);


        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                RaisonAttenteRetourMoteurGraphique.FinDeDeplacementImpactEtoileDeLancer);

        resultatStepJeu.effacerIndicationChocOuRaccourci = true;

        return resultatStepJeu;
    }








    /** Gérer une sélection de case qui détermine la résolution de la phase d'action en déplacement */
    private ResultatStepJeu gererSelectionCasePourMouvementSuiteAAction(CaseSelectionnableInformations caseSelectionnee,
                                                RaisonSelectionCaseDurantPhaseAction raisonSelectionCaseDurantPhaseAction)
    {
        // Exactly one log line is added below, chosen by the kind of action.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        Joueur joueurEnDeplacement = stickyMoteur.getJoueurEnDeplacement();
        SPoint origineDeplacementJoueur = joueurEnDeplacement.getPositionSurPlateau();

        stickyMoteur.setOrigineDeplacementJoueur(origineDeplacementJoueur);
        stickyMoteur.setFinDeplacementJoueur(caseSelectionnee);

        // The square count is used only by the multi-coin texts, which receive both the coin count
        // and this count.
        int nbCasesDepl = UtilitaireMouvements.calculerNombreCasesDeplacement(
                origineDeplacementJoueur, caseSelectionnee, stickyMoteur.getNbLignes(),
                stickyMoteur.getNbColonnes());


        // Utilitaire de calcul du chemin pour décomposer les arrêts sur case à objet (s'il y en a)
        ArrayList<CaseSelectionnableInformations> listeCasesArretPourCadeau =
                UtilitaireMouvements.decompositionCheminPourArretSurCadeaux(
                        stickyMoteur.getStickyPartieId(), origineDeplacementJoueur,
                        caseSelectionnee, stickyMoteur.getListeCasesCadeaux(),
                        stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

        // The stops are stored exactly as in gererSelectionCasePourMouvement, so the
        // intermediate-stop callbacks work the same for both flows.
        stickyMoteur.setListeCasesArretPourCadeau(listeCasesArretPourCadeau);

        ////// Déterminisme du déplacement
        int resId = -1;
        // Only the multi-coin branch sets this, because only those texts take numbers; every other
        // text is used as read.
        boolean aFormater = false;
        int nbPiecesUtilisees = 0;

        // For a plain move, the text depends on whether the moving player has at least one active
        // item, as counted by compterObjetsActifs.
        if (raisonSelectionCaseDurantPhaseAction == RaisonSelectionCaseDurantPhaseAction.ActionDeplacement) {
            // Deux logs de déplacement possibles, selon que le joueur a des objets actifs ou non
            if (joueurEnDeplacement.compterObjetsActifs() > 0) {
                resId = joueurEnDeplacement.ressourceSelonSexe(
                        R.string.partie_en_cours_deplacement_en_phase_daction_avec_objets_m,
                        R.string.partie_en_cours_deplacement_en_phase_daction_avec_objets_f);
            }
            else {
                resId = joueurEnDeplacement.ressourceSelonSexe(
                        R.string.partie_en_cours_deplacement_en_phase_daction_sans_objets_m,
                        R.string.partie_en_cours_deplacement_en_phase_daction_sans_objets_f);
            }
        }
        else if (raisonSelectionCaseDurantPhaseAction == RaisonSelectionCaseDurantPhaseAction.ActionPiece) {
            // NB: Le nombre de pieces utilisees a été stocké dans le champ objetNecessaire
            nbPiecesUtilisees = caseSelectionnee.getObjetNecessaire().second;

            // Récupération du nombre de pièces que le joueur actif possède
            int nbPiecesMax = stickyMoteur.compterObjet(stickyMoteur.getJoueurActif(),
                    Objet.TypeObjet.Piece, true);

            // Puis la méthodologie qui détermine le bon assemblage de mots
            if (nbPiecesUtilisees == 1) {
                // With one coin used, the text depends on whether it was the only coin held: 1 of
                // 1 versus 1 of x. nbPiecesMax counts the coins of getJoueurActif, not of the
                // moving player.
                if (nbPiecesMax == 1) {
                    resId = joueurEnDeplacement.ressourceSelonSexe(
                            R.string.partie_en_cours_deplacement_en_phase_daction_avec_piece_1_sur_1_m,
                            R.string.partie_en_cours_deplacement_en_phase_daction_avec_piece_1_sur_1_f);
                }
                else {
                    resId = joueurEnDeplacement.ressourceSelonSexe(
                            R.string.partie_en_cours_deplacement_en_phase_daction_avec_piece_1_sur_x_m,
                            R.string.partie_en_cours_deplacement_en_phase_daction_avec_piece_1_sur_x_f);
                }
            }
            else {
                // With several coins, spending them all gives the x-of-x text, otherwise x-of-y.
                // For example, using 3 coins out of 5 held selects x_sur_y, which is then
                // formatted with 3 and the square count.
                if (nbPiecesUtilisees == nbPiecesMax) {
                    resId = joueurEnDeplacement.ressourceSelonSexe(
                            R.string.partie_en_cours_deplacement_en_phase_daction_avec_piece_x_sur_x_m,
                            R.string.partie_en_cours_deplacement_en_phase_daction_avec_piece_x_sur_x_f);

                }
                else {
                    resId = joueurEnDeplacement.ressourceSelonSexe(
                            R.string.partie_en_cours_deplacement_en_phase_daction_avec_piece_x_sur_y_m,
                            R.string.partie_en_cours_deplacement_en_phase_daction_avec_piece_x_sur_y_f);
                }
                // Formatting is enabled only here, so the single-coin texts receive no numbers.
                aFormater = true;
            }

        }


        // The format arguments are the coins used, then the squares moved, in that order.
        if (aFormater) {
            resultatStepJeu.infosALogguer.add(String.format(context.getResources().getString(resId),
                    nbPiecesUtilisees, nbCasesDepl));
        }
        else {
            resultatStepJeu.infosALogguer.add(context.getResources().getString(resId));
        }


        // Stop handling as in gererSelectionCasePourMouvement, except that the end type kept is
        // FinDeDeplacementEnPhaseDAction.
        if (listeCasesArretPourCadeau.size() > 0) {
            resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(
                                                    joueurEnDeplacement.getId(),
                                                    listeCasesArretPourCadeau.get(0), false);

            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                    RaisonAttenteRetourMoteurGraphique.FinDeDeplacementIntermediaire_surCaseObjet);

            stickyMoteur.setFinTypeDeDeplacementEnCours(
                    RaisonAttenteRetourMoteurGraphique.FinDeDeplacementEnPhaseDAction);
        }
        else {
            resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(
                                                    joueurEnDeplacement.getId(),
                                                    caseSelectionnee, false);

            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                    RaisonAttenteRetourMoteurGraphique.FinDeDeplacementEnPhaseDAction);
        }

        return resultatStepJeu;
    }






    /** Gérer une sélection de case qui détermine la résolution de la phase de dérapage */
    private ResultatStepJeu gererSelectionCaseDerapage(CaseSelectionnableInformations caseSelectionnee) {
        // The log list is needed because one skid line, either "no skid" or "skid of n squares",
        // is always added.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        Joueur joueurEnDeplacement = stickyMoteur.getJoueurEnDeplacement();
        SPoint origineDeplacementJoueur = joueurEnDeplacement.getPositionSurPlateau();

        stickyMoteur.setOrigineDeplacementJoueur(origineDeplacementJoueur);
        stickyMoteur.setFinDeplacementJoueur(caseSelectionnee);


        // Utilitaire de calcul du chemin pour décomposer les arrêts sur case à objet (s'il y en a)
        ArrayList<CaseSelectionnableInformations> listeCasesArretPourCadeau =
                UtilitaireMouvements.decompositionCheminPourArretSurCadeaux(
                        stickyMoteur.getStickyPartieId(), origineDeplacementJoueur,
                        caseSelectionnee, stickyMoteur.getListeCasesCadeaux(),
                        stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());

        stickyMoteur.setListeCasesArretPourCadeau(listeCasesArretPourCadeau);


        ////// Déterminisme du déplacement
        if (joueurEnDeplacement.getPositionSurPlateau().equals(caseSelectionnee.getCoordonneesCase())) {
              // Staying on the same square is logged with the "non" text, which takes no number.
              int resId = joueurEnDeplacement.ressourceSelonSexe(
                        R.string.partie_en_cours_phase_derapage_non_m,
                        R.string.partie_en_cours_phase_derapage_non_f);

            resultatStepJeu.infosALogguer.add(context.getResources().getString(resId));
        }
        else {

            // The skid length is counted as squares upward from origin to target, over the board's
            // row count.
            int nbCases = UtilitaireMouvements.calculerNombreCasesDeplacementVerticalHaut(
                    origineDeplacementJoueur, caseSelectionnee.getCoordonneesCase(),
                    stickyMoteur.getNbLignes());

            int resId = joueurEnDeplacement.ressourceSelonSexe(
                    R.string.partie_en_cours_phase_derapage_oui_m,
                    R.string.partie_en_cours_phase_derapage_oui_f);

            // The count is passed to the format as a String, not as an int.
            String log = String.format(context.getResources().getString(resId), String.valueOf(nbCases));

            resultatStepJeu.infosALogguer.add(log);
        }



        if (listeCasesArretPourCadeau.size() > 0) {
            resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(
                    joueurEnDeplacement.getId(),
                    listeCasesArretPourCadeau.get(0), false);
            // Both branches mark the move as a skid, whether the sticky goes to a gift stop or
            // straight to the target.
            resultatStepJeu.deplacerSticky.setEstUnDerapage();

            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                    RaisonAttenteRetourMoteurGraphique.FinDeDeplacementIntermediaire_surCaseObjet);

            // FinDeDerapage is kept as the end type, so the skid is closed after the gift stops
            // are handled.
            stickyMoteur.setFinTypeDeDeplacementEnCours(
                    RaisonAttenteRetourMoteurGraphique.FinDeDerapage);
        }
        else {
            resultatStepJeu.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(
                                                    joueurEnDeplacement.getId(),
                                                    caseSelectionnee, false);
            resultatStepJeu.deplacerSticky.setEstUnDerapage();

            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(
                    RaisonAttenteRetourMoteurGraphique.FinDeDerapage);
        }

        return resultatStepJeu;
    }









    /**
     * Selects the log text in calculerDialoguesDeplacement and triggers the likes-gifts flag
     * handling in gererSelectionCasePourMouvement. Each value is reached from exactly one waiting
     * reason in surSelectionCase.
     */
    private enum CauseDeplacement {

        MouvementNormal,
        BiberonDeBiere,
        AimeLesCadeaux,
        VictoireCombat,
        SortieTrou,
        VerglasHaut,
        VerglasBas,
        VerglasGauche,
        VerglasDroite
    }

}
