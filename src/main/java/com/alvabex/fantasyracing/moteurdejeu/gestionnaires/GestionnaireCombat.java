/*
 * Resolves fights between two players on the board in three forms: a standard combat, an attack in
 * the back and a bite attack. Each trigger method stores the attacker and defender in the shared
 * StickyMoteur, sets the DCOMBAT thresholds [defeat bound, big-shock bound, 101] and saves them,
 * attaches a dice roll to a deferred step, and sets a wait reason. calculerResultatCombat later
 * reads and resets those two players, reads the stored thresholds and turns the roll into a
 * defeat, a small shock or a big shock. That outcome queues provoked moves, may poison, and may
 * start a theft roll. calculerInfosContextuellesCombat computes the percentages and tooltips shown
 * before the roll, using determinerAttaquantDefenseur to decide who attacks. Almost every rule
 * branches on the engine version id.
 */
package com.alvabex.fantasyracing.moteurdejeu.gestionnaires;

import android.content.Context;
import android.util.Pair;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu.VersionsMoteur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.TypeInfobulle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instance methods change engine state through the two held references. The static methods only
 * compute from their arguments, so they can be used before any combat is triggered.
 */
public class GestionnaireCombat {

    private static final String LOG_TAG = GestionnaireCombat.class.getSimpleName();

    /**
     * Shared engine state that is written here and read back across calls: the resolving player,
     * the attacked player, the dice parametrage, the wait reason and the future step.
     */
    StickyMoteur stickyMoteur;
    StickyPartie stickyPartie;

    /**
     * Percentages used by calculerInfosContextuellesCombat and by the back-attack thresholds. The
     * standard dice thresholds 41, 81 and 66 encode the same 60, 20 and 35 percent directly.
     */
    public static final int PROBA_VICTOIRE_BASE = 60;
    public static final int PROBA_GROS_CHOC_BASE = 20;
    public static final int PROBA_VICTOIRE_BASE_INITIATIVE = 35;


    public GestionnaireCombat(StickyMoteur stickyMoteur, StickyPartie stickyPartie) {
        this.stickyMoteur = stickyMoteur;
        this.stickyPartie = stickyPartie;
    }


    /**
     * Up to engine V2 every player may be attacked. From later versions only a player whose
     * isaDejaJoue flag is set is a valid target.
     */
    public static boolean joueurEstUneCibleEligibleAuCombat(int versionMoteur, Joueur joueur) {
        return versionMoteur <= VersionsMoteur.V2.getId() ||
                joueur.isaDejaJoue();
    }

    /**
     * The attacker and defender come already decided in informationsCombat, normally from
     * determinerAttaquantDefenseur. The combat is not resolved here. The roll is attached to a
     * deferred step and resolved later by calculerResultatCombat.
     */
    public ResultatStepJeu declencherCombatEntreJoueurs(InformationsCombat informationsCombat) {
        // These two values are consumed by calculerResultatCombat through getAndReset. The
        // resolving player is the attacker and the attacked player is the defender, and the
        // outcome branches depend on that mapping.
        stickyMoteur.setJoueurEnCoursDeResolutionDAction(informationsCombat.attaquant);
        stickyMoteur.setJoueurAttaque(informationsCombat.defenseur);

        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
        String log;
        // The feminine wording is used only when both fighters are feminine; any other pairing
        // gets the masculine string.
        if (informationsCombat.attaquant.getSexe() == Joueur.Sexe.Feminin &&
                informationsCombat.defenseur.getSexe() == Joueur.Sexe.Feminin) {
            log = stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_declenche_combat_f);
        } else {
            log = stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_declenche_combat_m);
        }
        resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
        boolean attaquantLEstGraceAInit = false;
        // Picks the second log line from the reason. The two initiative reasons also set
        // attaquantLEstGraceAInit, which drops the attacker's combat bonus from V40.
        switch (informationsCombat.raisonAttaquant) {
            case JoueurDeplace:
                log = String.format(stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_declenche_combat2), informationsCombat.attaquant.getNom(), informationsCombat.defenseur.getNom(), informationsCombat.attaquant.getNom());
                break;
            case JoueurSurCase_Initiative:
                attaquantLEstGraceAInit = true;
                int resId = informationsCombat.attaquant.ressourceSelonSexe(R.string.partie_en_cours_declenche_combat2_joueur_dep_defenseur_adv_init_m, R.string.partie_en_cours_declenche_combat2_joueur_dep_defenseur_adv_init_f);
                log = String.format(stickyMoteur.getMoteurGraphique().getResources().getString(resId), informationsCombat.defenseur.getNom(), informationsCombat.attaquant.getNom());
                break;
            case JoueurDeplace_DepNonBenefique_Initiative:
                attaquantLEstGraceAInit = true;
                resId = informationsCombat.attaquant.ressourceSelonSexe(R.string.partie_en_cours_declenche_combat2_joueur_dep_att_init_m, R.string.partie_en_cours_declenche_combat2_joueur_dep_att_init_f);
                log = String.format(stickyMoteur.getMoteurGraphique().getResources().getString(resId), informationsCombat.attaquant.getNom(), informationsCombat.defenseur.getNom(), informationsCombat.attaquant.getNom());
                break;
            case JoueurSurCase_DepProvoqueNonBenefique:
                log = String.format(stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_declenche_combat2_joueur_dep_defenseur_depprovoque), informationsCombat.defenseur.getNom(), informationsCombat.attaquant.getNom(), informationsCombat.attaquant.getNom());
                break;
        }
        resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);

        HashMap<TypeDes, Integer> desALancer = new HashMap<>();

        // From V6 a single DCOMBAT die with stored thresholds is used. Earlier versions roll a
        // D10, and calculerResultatCombat then falls back to its fixed thresholds of 5 and 9.
        if (stickyMoteur.getVersionMoteur() >= VersionsMoteur.V6.getId()) {
            desALancer.put(TypeDes.DCOMBAT, 1);

            // Par défaut, une proba de victoire de 60 % et une proba de gros choc de 20 %
            int defaultValuesVS = 41;
            // The roll is compared in calculerResultatCombat: below VS the defender wins, below VE
            // the attacker wins with a small shock, and anything else is a big shock. 101 is the
            // exclusive upper bound. With the defaults, 41 to 80 is a small shock and 81 and up is
            // a big shock.
            int defaultValuesVE = 81;
            int valeurExclusiveDeVictoire = 101;

            int bonusCombatAtt = 0;
            // An initiative attack from V40 raises VS to 66, which leaves 35 percent to win.
            // bonusCombatAtt stays 0 here, so nothing is subtracted from VS at the V11 step.
            if (attaquantLEstGraceAInit && stickyMoteur.getVersionMoteur() >= VersionsMoteur.V40.getId()) {
                // Combat à l'initiative : pas de bonus de combat
                defaultValuesVS = 66;
            } else {
                bonusCombatAtt = informationsCombat.attaquant.getBonusCombat();
            }

            // This bonus is only used from V11, where it lowers VE and so widens the big-shock
            // range.
            int bonusGrosChocAtt = informationsCombat.attaquant.getBonusCombatGrosChoc(stickyMoteur.getVersionMoteur());

            int malusAtt = informationsCombat.defenseur.getPersonnage().getMalusAttaqueAdverse(stickyMoteur.getVersionMoteur());

            // From V11 the attacker's bonus lowers VS and the defender's malus raises it. Example:
            // bonus 10 and malus 5 give VS = 41 - 10 + 5 = 36. A big-shock bonus of 5 then gives
            // VE = max(36, 76) = 76, which means 65 percent to win and 25 percent of big shock.
            if (stickyMoteur.getVersionMoteur() >= VersionsMoteur.V11.getId()) {
                defaultValuesVS = defaultValuesVS - bonusCombatAtt + malusAtt;
                // Le seuil de gros choc ne peut pas passer sous le seuil de défaite
                defaultValuesVE = (int) Math.max(defaultValuesVS, defaultValuesVE - bonusGrosChocAtt);
            }

            String s = LOG_TAG;
            StickyApp.logLocalEtFirebase(s, "StickyMoteur - ", "D\u00e9cl. combat avec param d\u00e9 (D - VS - VE) : " + defaultValuesVS + " - " + defaultValuesVE + " - " + valeurExclusiveDeVictoire);
            StickyApp.logLocalEtFirebase(s, "StickyMoteur - ", "Att " + informationsCombat.attaquant.getNom() + " (" + informationsCombat.attaquant.getPersonnage().getId() + ") et def " + informationsCombat.defenseur.getNom() + " (" + informationsCombat.defenseur.getPersonnage().getId() + ")");
            // The thresholds are stored in the order VS, VE, bound. calculerResultatCombat reads
            // index 0 and index 1, so this order must be kept.
            stickyMoteur.getParametrageDes().parametrerDe(TypeDes.DCOMBAT, Arrays.asList(defaultValuesVS, defaultValuesVE, valeurExclusiveDeVictoire));

            // Saving the parametrage together with the game keeps the thresholds available when
            // the roll is resolved later.
            DonneesASauvegarder.getInstance().setParametrageDes(stickyMoteur.getParametrageDes());
        } else {
            desALancer.put(TypeDes.D10, 1);
        }

        // The dice go on the deferred step, not on the step this method returns.
        stickyMoteur.ajouterLancerDeDesAResultatStepJeu(desALancer, informationsCombat.attaquant, resultatStepADeclencherApresMvtCamera);
        // The move counts as beneficial unless the reason is one of the two non-beneficial ones.
        // With that flag, determinerAttaquantDefenseur re-derives the same roles for the displayed
        // percentages.
        resultatStepADeclencherApresMvtCamera.setInfosContextuellesLancerDes(calculerInfosContextuellesCombat(stickyMoteur.getVersionMoteur(), informationsCombat.joueurDeplace, informationsCombat.joueurSurCase, informationsCombat.raisonAttaquant != RaisonAttaquant.JoueurSurCase_DepProvoqueNonBenefique && informationsCombat.raisonAttaquant != RaisonAttaquant.JoueurDeplace_DepNonBenefique_Initiative, false, null, InfosContextuelles.TypesCombats.Standard, stickyPartie));
        // calculerResultatCombat compares this reason to tell a standard combat apart from a bite,
        // and to decide whether poison can apply on a defeat.
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Combat);
        stickyMoteur.setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);

        stickyMoteur.ajouterPartieAuxDonneesASauvegarder();

        // The step returned right away only passes interaction to the attacker. The combat itself
        // waits in the future step.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu = stickyMoteur.setNouveauJoueurEnInteraction(resultatStepJeu, informationsCombat.attaquant);

        return resultatStepJeu;
    }


    /**
     * An attack in the back boosts the attacker's base chances by 1.5 and has its own wait reason.
     * The outcome is still resolved by calculerResultatCombat.
     */
    public ResultatStepJeu declencherAttaqueDansLeDos(Joueur attaquant, Joueur defenseur) {
        stickyMoteur.setJoueurEnCoursDeResolutionDAction(attaquant);
        stickyMoteur.setJoueurAttaque(defenseur);

        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
        String log;
        if (attaquant.getSexe() == Joueur.Sexe.Feminin) {
            log = stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_declenche_combat_attaque_dans_le_dos_f);
        } else {
            log = stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_declenche_combat_attaque_dans_le_dos_m);
        }
        log = String.format(log, attaquant.getNom());
        resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
        log = String.format(stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_declenche_combat2), attaquant.getNom(), defenseur.getNom(), attaquant.getNom());
        resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);

        HashMap<TypeDes, Integer> desALancer = new HashMap<>();
        desALancer.put(TypeDes.DCOMBAT, 1);

        // Both chances are scaled by 1.5 and capped at 100. Example: with a bonus of 0, round(60 *
        // 1.5) = 90 percent to win, and round(20 * 1.5) = 30 percent of big shock.
        int probaVictoire = Math.min(Math.round((attaquant.getBonusCombat() + PROBA_VICTOIRE_BASE) * 1.5f), 100);
        int probaGrosChoc = Math.min(Math.round((attaquant.getBonusCombatGrosChoc(stickyMoteur.getVersionMoteur()) + PROBA_GROS_CHOC_BASE) * 1.5f), 100);
        int malusAtt = defenseur.getPersonnage().getMalusAttaqueAdverse(stickyMoteur.getVersionMoteur());

        // The defender's malus raises only VS. VE is computed without it and then clamped so it
        // never falls below VS. Example: 90 and 30 with a malus of 0 give VS = 11 and VE = max(11,
        // 71) = 71.
        int defaultValuesVS = 101 - probaVictoire + malusAtt;
        int defaultValuesVE = (int) Math.max(defaultValuesVS, 101 - probaGrosChoc);
        int valeurExclusiveDeVictoire = 101;

        stickyMoteur.getParametrageDes().parametrerDe(TypeDes.DCOMBAT, Arrays.asList(defaultValuesVS, defaultValuesVE, valeurExclusiveDeVictoire));
        DonneesASauvegarder.getInstance().setParametrageDes(stickyMoteur.getParametrageDes());

        stickyMoteur.ajouterLancerDeDesAResultatStepJeu( desALancer, attaquant, resultatStepADeclencherApresMvtCamera);
        resultatStepADeclencherApresMvtCamera.setInfosContextuellesLancerDes(calculerInfosContextuellesCombat(stickyMoteur.getVersionMoteur(), attaquant, defenseur, true, false, null, InfosContextuelles.TypesCombats.AttaqueDsLeDos, stickyPartie));

        // This reason is resolved like a standard combat, except that the poison check on the
        // attacker's defeat tests for ResultatLancerDeDes_Combat only.
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Combat_attaqueDansLeDos);
        stickyMoteur.setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);

        stickyMoteur.ajouterPartieAuxDonneesASauvegarder();

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu = stickyMoteur.setNouveauJoueurEnInteraction(resultatStepJeu, attaquant);

        return resultatStepJeu;
    }


    /**
     * A bite attack takes its win chance from the attacker's character and cannot produce a big
     * shock.
     */
    public ResultatStepJeu declencherAttaqueDeMorsure(Joueur attaquant, Joueur defenseur) {
        stickyMoteur.setJoueurEnCoursDeResolutionDAction(attaquant);
        stickyMoteur.setJoueurAttaque(defenseur);

        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
        String log;
        log = stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_declenche_combat_attaque_de_morsure);
        log = String.format(log, attaquant.getNom());
        resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
        log = String.format(stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_declenche_combat2), attaquant.getNom(), defenseur.getNom(), attaquant.getNom());
        resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);

        HashMap<TypeDes, Integer> desALancer = new HashMap<>();
        desALancer.put(TypeDes.DCOMBAT, 1);

        int probaVictoire = attaquant.getPersonnage().getProbaVictoireMorsure(stickyMoteur.getVersionMoteur());
        // With a big-shock chance of 0, VE = max(VS, 101) = 101, which is the exclusive bound. So
        // a successful bite always falls into the small-shock branch.
        int probaGrosChoc = 0;
        int malusAtt = defenseur.getPersonnage().getMalusAttaqueAdverse(stickyMoteur.getVersionMoteur());

        int defaultValuesVS = 101 - probaVictoire + malusAtt;
        int defaultValuesVE = (int) Math.max(defaultValuesVS, 101 - probaGrosChoc);
        int valeurExclusiveDeVictoire = 101;

        stickyMoteur.getParametrageDes().parametrerDe(TypeDes.DCOMBAT, Arrays.asList(defaultValuesVS, defaultValuesVE, valeurExclusiveDeVictoire));
        DonneesASauvegarder.getInstance().setParametrageDes(stickyMoteur.getParametrageDes());

        stickyMoteur.ajouterLancerDeDesAResultatStepJeu(desALancer, attaquant, resultatStepADeclencherApresMvtCamera);
        resultatStepADeclencherApresMvtCamera.setInfosContextuellesLancerDes(calculerInfosContextuellesCombat(stickyMoteur.getVersionMoteur(), attaquant, defenseur, true, false, null, InfosContextuelles.TypesCombats.AttaqueDeMorsure, stickyPartie));

        // calculerResultatCombat uses this reason to skip tactical moves, victory counting and
        // theft, and to count a bite instead.
        stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Combat_attaqueDeMorsure);
        stickyMoteur.setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);

        stickyMoteur.ajouterPartieAuxDonneesASauvegarder();

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu = stickyMoteur.setNouveauJoueurEnInteraction(resultatStepJeu, attaquant);

        return resultatStepJeu;
    }


    /**
     * Unlike the current path, this scan ignores Initiative rules: the moved player always
     * attacks, with reason JoueurDeplace. The eligibility test is the same as
     * joueurEstUneCibleEligibleAuCombat.
     */
    @Deprecated
    public ResultatStepJeu declencherCombatSiCaseContientAutreJoueur (Joueur joueurDeplace) {
        ResultatStepJeu resultatStepJeu = null;
        for (Joueur joueur : stickyMoteur.getListeJoueurs()) {
            if (! joueur.equals(joueurDeplace) &&
                    joueur.getPositionSurPlateau().equals(joueurDeplace.getPositionSurPlateau()) &&
                    (stickyMoteur.getVersionMoteur() <= VersionsMoteur.V2.getId() ||
                            joueur.isaDejaJoue())
                    ) {
                // Only the first eligible player found on the same square is fought. The method
                // returns null if there is none.
                resultatStepJeu = declencherCombatEntreJoueurs (
                        new InformationsCombat(joueurDeplace, joueur, joueurDeplace, RaisonAttaquant.JoueurDeplace));
                break;
            }
        }

        return resultatStepJeu;
    }


    /**
     * The roll is read from resultats, and the thresholds from the parametrage stored by the
     * trigger method. The combatants are taken from the engine and reset, so this must run once,
     * after one of the trigger methods.
     */
    public ResultatStepJeu calculerResultatCombat(Map<TypeDes, List<ResultatDe>> resultats, StickyMoteur.RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        Context context = stickyMoteur.getMoteurGraphique();

        // These fallbacks apply only before V6. On a D10, a roll of 1 to 4 loses, 5 to 8 is a
        // small shock and 9 or more is a big shock.
        int resultatVictoireSimple = 5;
        int resultatVictoireGrosChoc = 9;

        int resultatDCOMBAT;
        if (stickyMoteur.getVersionMoteur() >= VersionsMoteur.V6.getId()) {
            // Only the first DCOMBAT result is used, even if more than one die came back.
            resultatDCOMBAT = resultats.get(TypeDes.DCOMBAT).get(0).getResultat();
            resultatVictoireSimple = stickyMoteur.getParametrageDes().getParametrageDes(TypeDes.DCOMBAT).get(0);
            resultatVictoireGrosChoc = stickyMoteur.getParametrageDes().getParametrageDes(TypeDes.DCOMBAT).get(1);
        } else {
            resultatDCOMBAT = resultats.get(TypeDes.D10).get(0).getResultat();
        }

        List<String> logs = new ArrayList<>();

        Joueur joueurVainqueurDuCombat;
        Joueur joueurVaincu;
        // The resolving player is the attacker set by the trigger method, and the attacked player
        // is the defender. Both are cleared by these calls.
        Joueur joueurEnCoursDeResolutionDAction = stickyMoteur.getAndResetJoueurEnCoursDeResolutionDAction();
        Joueur joueurAttaque = stickyMoteur.getAndResetJoueurAttaque();

        int versionMoteur = stickyMoteur.getVersionMoteur();
        // The bite case is recognised only from the wait reason passed in, not from the engine
        // state.
        boolean attaqueDeMorsure = raisonAttenteRetourMoteurGraphique .equals(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Combat_attaqueDeMorsure);
        // Defeat branch: the defender wins and the attacker takes the small shock.
        if (resultatDCOMBAT < resultatVictoireSimple) {
            joueurVainqueurDuCombat = joueurAttaque;
            joueurVaincu = joueurEnCoursDeResolutionDAction;

            if (! attaqueDeMorsure) {
                int resId = joueurEnCoursDeResolutionDAction.ressourceSelonSexe(R.string.partie_en_cours_resultat_combat_defaite_m, R.string.partie_en_cours_resultat_combat_defaite_f);
                logs.add(String.format(context.getResources().getString(resId), String.valueOf(resultatDCOMBAT)));

                // The winning defender gets a tactical move. From V29 it is placed first in their
                // list.
                DeplacementProvoque victoireEnCombat = new DeplacementProvoque(TypesDeplacementsProvoques.DeplacementTactique, joueurVainqueurDuCombat.getPersonnage(), versionMoteur, joueurVainqueurDuCombat.getId());
                if (stickyMoteur.getVersionMoteur() >= VersionsMoteur.V29.getId()) {
                    stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(victoireEnCombat, joueurVainqueurDuCombat);
                } else {
                    stickyMoteur.ajouterDeplacementProvoque(victoireEnCombat, joueurVainqueurDuCombat);
                }

                // The position of the loser's small shock depends on the version: index 1 from
                // V32, end of list from V25, head from V10, and otherwise the plain add.
                DeplacementProvoque petitChoc = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueurEnCoursDeResolutionDAction.getPersonnage(), versionMoteur, joueurVainqueurDuCombat.getId());
                if (stickyMoteur.getVersionMoteur() >= VersionsMoteur.V32.getId()) {
                    stickyMoteur.ajouterDeplacementProvoquePourJoueurALIndex(petitChoc, joueurEnCoursDeResolutionDAction, 1);
                } else if (stickyMoteur.getVersionMoteur() >= VersionsMoteur.V25.getId()) {
                    stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(petitChoc, joueurEnCoursDeResolutionDAction);
                } else {
                    if (stickyMoteur.getVersionMoteur() >= VersionsMoteur.V10.getId()) {
                        stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(petitChoc, joueurEnCoursDeResolutionDAction);
                    } else {
                        stickyMoteur.ajouterDeplacementProvoque(petitChoc, joueurEnCoursDeResolutionDAction);
                    }
                }

                // Poison on a defeat needs the standard wait reason, so a back attack cannot
                // poison the attacker here. It also needs the winning defender to have
                // AttaqueEmpoisonnee.
                if (raisonAttenteRetourMoteurGraphique.equals(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Combat) &&
                        joueurVainqueurDuCombat.getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.AttaqueEmpoisonnee)) {
                    // Empoisonnement si le dé tombe dans le premier quart de la plage de défaite
                    int seuilEmpoisonnement = Math.round(resultatVictoireSimple * 0.25f);
                    // Example: VS 41 gives round(10.25) = 10, so only rolls below 10 poison.
                    // Because of &&, empoisonner is never called when the roll is too high. The
                    // counters and saves follow only when empoisonner returns true.
                    if (resultatDCOMBAT < seuilEmpoisonnement &&
                            joueurVaincu.empoisonner(joueurVainqueurDuCombat.getPersonnage().puissanceEmpoisonnement(stickyMoteur.getVersionMoteur()))) {
                        joueurVainqueurDuCombat.incrementerNbEmpoisonnement();
                        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurVainqueurDuCombat);
                        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurVaincu);
                        int resId1 = joueurVaincu.ressourceSelonSexe(R.string.partie_en_cours_resultat_combat_defaite_empoisonnement_m, R.string.partie_en_cours_resultat_combat_defaite_empoisonnement_f);
                        logs.add(context.getResources().getString(resId1));
                    }
                }
            } else {
                // A failed bite only logs a message. It queues no move and no poison.
                logs.add(context.getResources().getString(R.string.partie_en_cours_resultat_combat_defaite_morsure));
            }
        } else if (resultatDCOMBAT < resultatVictoireGrosChoc) {
            joueurVainqueurDuCombat = joueurEnCoursDeResolutionDAction;
            joueurVaincu = joueurAttaque;
            logs.add(String.format(context.getResources().getString(R.string.partie_en_cours_resultat_combat_victoire_petitchoc), String.valueOf(resultatDCOMBAT)));

            DeplacementProvoque petitChoc = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueurAttaque.getPersonnage(), versionMoteur, joueurVainqueurDuCombat.getId());
            if (stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V32.getId()) {
                stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(petitChoc, joueurAttaque);
            } else {
                stickyMoteur.ajouterDeplacementProvoque(petitChoc, joueurAttaque);
            }

            // For a bite, the winner gets no tactical move. Instead, their bite counter is
            // increased.
            if (! attaqueDeMorsure) {
                DeplacementProvoque victoireEnCombat = new DeplacementProvoque(TypesDeplacementsProvoques.DeplacementTactique, joueurVainqueurDuCombat.getPersonnage(), versionMoteur, joueurVainqueurDuCombat.getId());
                if (stickyMoteur.getVersionMoteur() >= VersionsMoteur.V10.getId()) {
                    stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(victoireEnCombat, joueurVainqueurDuCombat);
                } else {
                    stickyMoteur.ajouterDeplacementProvoque(victoireEnCombat, joueurVainqueurDuCombat);
                }
            } else {
                joueurVainqueurDuCombat.incrementerNbMorsure();
            }
        } else {
            joueurVainqueurDuCombat = joueurEnCoursDeResolutionDAction;
            joueurVaincu = joueurAttaque;
            logs.add(String.format(context.getResources().getString(R.string.partie_en_cours_resultat_combat_victoire_groschoc), String.valueOf(resultatDCOMBAT)));

            DeplacementProvoque grosChoc = new DeplacementProvoque(TypesDeplacementsProvoques.GrosChoc, joueurAttaque.getPersonnage(), versionMoteur, joueurVainqueurDuCombat.getId());
            if (stickyMoteur.getVersionMoteur() >= VersionsMoteur.V32.getId()) {
                stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(grosChoc, joueurAttaque);
            } else {
                stickyMoteur.ajouterDeplacementProvoque(grosChoc, joueurAttaque);
            }

            DeplacementProvoque victoireEnCombat = new DeplacementProvoque(TypesDeplacementsProvoques.DeplacementTactique, joueurVainqueurDuCombat.getPersonnage(), versionMoteur, joueurVainqueurDuCombat.getId());
            if (stickyMoteur.getVersionMoteur() >= VersionsMoteur.V10.getId()) {
                stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(victoireEnCombat, joueurVainqueurDuCombat);
            } else {
                stickyMoteur.ajouterDeplacementProvoque(victoireEnCombat, joueurVainqueurDuCombat);
            }

            // Poison here does not depend on the roll: a big shock by an AttaqueEmpoisonnee winner
            // always tries it. When empoisonner returns false, the message from the
            // adv_deja_empoisonne strings is logged instead.
            if (joueurVainqueurDuCombat.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.AttaqueEmpoisonnee)) {
                if(joueurVaincu.empoisonner(joueurVainqueurDuCombat.getPersonnage().puissanceEmpoisonnement(stickyMoteur.getVersionMoteur()))){
                    joueurVainqueurDuCombat.incrementerNbEmpoisonnement();
                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurVainqueurDuCombat);
                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurVaincu);
                    logs.add(String.format(context.getResources().getString(R.string.partie_en_cours_resultat_combat_victoire_empoisonnement), joueurVainqueurDuCombat.getNom()));
                } else {
                    int resId = joueurVaincu.ressourceSelonSexe(R.string.partie_en_cours_resultat_combat_victoire_adv_deja_empoisonne_m, R.string.partie_en_cours_resultat_combat_victoire_adv_deja_empoisonne_f);
                    String log = String.format(stickyMoteur.getMoteurGraphique().getResources().getString(resId), joueurVaincu.getNom());
                    logs.add(log);
                }
            }
        }

        // Bites are kept out of the victory count; bite wins are counted separately with
        // incrementerNbMorsure.
        if (! attaqueDeMorsure) {
            joueurVainqueurDuCombat.incrementerNbVictoiresEnCombat();
        }
        // The winner is saved after every outcome, because a counter or provoked moves may have
        // changed.
        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurVainqueurDuCombat);

        resultatStepJeu.infosALogguer.addAll(logs);

        // Ajoute un choc seulement pour un combat "classique" ou pour une attaque de morsure
        // remportée par le joueur qui l'a lancée
        if ((! attaqueDeMorsure) ||
                joueurEnCoursDeResolutionDAction == joueurVainqueurDuCombat) {
            resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.Choc, joueurVaincu.getPositionSurPlateau(), joueurVaincu.getId());
        }

        // Tentative de vol seulement si le vaincu possède au moins un objet standard
        if (! attaqueDeMorsure &&
                joueurVainqueurDuCombat.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.Voleur) &&
                joueurVaincu.compterLesObjetsStandards() > 0) {
            // The theft runs as a second dice step chained behind this result, resolved under the
            // VolObjet wait reason.
            String log = String.format(context.getResources().getString(R.string.partie_en_cours_resultat_combat_tentative_vol), joueurVainqueurDuCombat.getNom());

            ResultatStepJeu prochainRSJ = new ResultatStepJeu();
            prochainRSJ.infosALogguer = new ArrayList<>();
            prochainRSJ.infosALogguer.add(log);

            HashMap<TypeDes, Integer> deALancer = new HashMap<>();
            deALancer.put(TypeDes.DVOL, 1);

            // The DVOL threshold comes from the character of the player who won the combat.
            stickyMoteur.getParametrageDes().parametrerDe(TypeDes.DVOL, Arrays.asList(joueurVainqueurDuCombat.getPersonnage().getResultatPourVol(stickyMoteur.getVersionMoteur())));
            DonneesASauvegarder.getInstance().setParametrageDes(stickyMoteur.getParametrageDes());

            stickyMoteur.ajouterLancerDeDesAResultatStepJeu(deALancer, joueurVainqueurDuCombat, prochainRSJ);

            // Before the theft roll, the resolving player is set to the winner and the victim's id
            // is recorded for the resolution of the DVOL roll.
            stickyMoteur.setJoueurEnCoursDeResolutionDAction(joueurVainqueurDuCombat);
            stickyMoteur.setIdJoueurVictimeDUnVol(joueurVaincu.getId());
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_VolObjet);
            stickyMoteur.setFuturResultatStepJeu(prochainRSJ);

            // The return value of this call is not kept here, unlike in the trigger methods.
            stickyMoteur.setNouveauJoueurEnInteraction(resultatStepJeu, joueurVainqueurDuCombat);
        } else {
            // Without a theft, the engine stops waiting for the graphics side once the combat is
            // resolved.
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);
        }

        return resultatStepJeu;
    }


    /**
     * @param joueurPouvantUtiliserBouclier Ne mettre null que si utilBouclierPossible vaut false
     */
    public static InfosContextuelles calculerInfosContextuellesCombat(int versionMoteur, Joueur joueurDeplace, Joueur joueurSurCase, boolean deplacementEstBenefique, boolean utilBouclierPossible, Joueur joueurPouvantUtiliserBouclier, InfosContextuelles.TypesCombats typesCombats, StickyPartie stickyPartie) {
        // Percentages are computed without rolling, for display before the combat. They mirror the
        // dice rules of the trigger methods and are packed into InfosContextuelles with one
        // tooltip on the target square.
        long idJoueurDeplace = joueurDeplace.getId();

        long idJoueurAttaquant;
        long idjoueurDefenseur;

        Joueur attaquant;

        long probaVictoire;
        long probaVictoireAvecTrefle;
        long probaGrosChoc;
        long probaPetitChoc;

        long malusAttaquant;

        // Poison chances stay 0 unless the Standard branch finds a poisoner whose opponent can
        // still be poisoned.
        long pctChanceEmpoisonnerDefenseur = 0;
        long pctChanceEmpoisonnerAttaquant = 0;

        long bonusAttaquantPetitChoc;

        long bonusAttaquantGrosChoc;

        RaisonAttaquant raisonAttaquant = null;
        // Only a Standard combat resolves roles through determinerAttaquantDefenseur. The other
        // two types always treat joueurDeplace as the attacker.
        if (typesCombats.equals(InfosContextuelles.TypesCombats.Standard)) {
            InformationsCombat informationsCombat = determinerAttaquantDefenseur(versionMoteur, joueurDeplace, joueurSurCase, deplacementEstBenefique);
            idJoueurAttaquant = informationsCombat.attaquant.getId();
            idjoueurDefenseur = informationsCombat.defenseur.getId();
            attaquant = informationsCombat.attaquant;
            raisonAttaquant = informationsCombat.raisonAttaquant;

            malusAttaquant = informationsCombat.defenseur.getPersonnage().getMalusAttaqueAdverse(versionMoteur);

            Pair<Integer, Integer> bonus = attaquant.getBonusCombatParCompetences(typesCombats);
            bonusAttaquantPetitChoc = bonus.first;
            bonusAttaquantGrosChoc = bonus.second;

            // Either initiative reason uses the 35 percent base without the combat bonus, in every
            // version. The defender's malus is subtracted in both cases.
            if (informationsCombat.raisonAttaquant == RaisonAttaquant.JoueurDeplace_DepNonBenefique_Initiative ||
                    informationsCombat.raisonAttaquant == RaisonAttaquant.JoueurSurCase_Initiative) {
                // Combat à l'initiative : pas de bonus de combat
                probaVictoire = PROBA_VICTOIRE_BASE_INITIATIVE - malusAttaquant;
            } else {
                probaVictoire = PROBA_VICTOIRE_BASE + informationsCombat.attaquant.getBonusCombat() - malusAttaquant;
            }

            // A value of -1 means the attacker has no Etoile object. Otherwise the chance is
            // doubled and capped, for example 60 becomes 100 and 40 becomes 80.
            probaVictoireAvecTrefle = -1;
            if (informationsCombat.attaquant.possedeObjet(stickyPartie, Objet.TypeObjet.Etoile, true)) {
                probaVictoireAvecTrefle = Math.min(probaVictoire * 2, 100);
            }

            // The big-shock chance is capped at the win chance, so probaPetitChoc computed below
            // is never negative.
            probaGrosChoc = Math.min(probaVictoire, informationsCombat.attaquant.getBonusCombatGrosChoc(versionMoteur) + PROBA_GROS_CHOC_BASE);

            // L'attaquant est empoisonné sur le premier quart de sa plage de défaite
            if (informationsCombat.defenseur.getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.AttaqueEmpoisonnee)) {
                // The attacker's poison risk is a quarter of the defeat range. Example: a 60
                // percent win chance gives round(40 * 0.25) = 10.
                int seuilEmpoisonnement = Math.round((100 - probaVictoire) * 0.25f);
                boolean empoisonnement = attaquant.peutEtreEmpoisonne();
                if (empoisonnement) {
                    pctChanceEmpoisonnerAttaquant = seuilEmpoisonnement;
                }
            }

            if (informationsCombat.attaquant.getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.AttaqueEmpoisonnee)) {
                boolean empoisonnement = informationsCombat.defenseur.peutEtreEmpoisonne();
                if (empoisonnement) {
                    // The defender's poison chance equals the big-shock chance, because an
                    // attacker's win poisons the defender only on a big shock.
                    pctChanceEmpoisonnerDefenseur = probaGrosChoc;
                }
            }
        } else if (typesCombats.equals(InfosContextuelles.TypesCombats.AttaqueDsLeDos)) {
            idJoueurAttaquant = joueurDeplace.getId();
            idjoueurDefenseur = joueurSurCase.getId();
            attaquant = joueurDeplace;

            malusAttaquant = joueurSurCase.getPersonnage().getMalusAttaqueAdverse(versionMoteur);

            Pair<Integer, Integer> bonus = attaquant.getBonusCombatParCompetences(typesCombats);
            bonusAttaquantPetitChoc = bonus.first;
            bonusAttaquantGrosChoc = bonus.second;

            probaVictoire = Math.min(Math.round((joueurDeplace.getBonusCombat() + PROBA_VICTOIRE_BASE) * 1.5f) - malusAttaquant, 100);

            probaVictoireAvecTrefle = -1;
            if (joueurDeplace.possedeObjet(stickyPartie, Objet.TypeObjet.Etoile, true)) {
                probaVictoireAvecTrefle = Math.min(probaVictoire * 2, 100);
            }

            probaGrosChoc = Math.min(probaVictoire, Math.min(Math.round((joueurDeplace.getBonusCombatGrosChoc(versionMoteur) + PROBA_GROS_CHOC_BASE) * 1.5f), 100));
        } else {
            idJoueurAttaquant = joueurDeplace.getId();
            idjoueurDefenseur = joueurSurCase.getId();
            attaquant = joueurDeplace;

            malusAttaquant = joueurSurCase.getPersonnage().getMalusAttaqueAdverse(versionMoteur);

            Pair<Integer, Integer> bonus = attaquant.getBonusCombatParCompetences(typesCombats);
            bonusAttaquantPetitChoc = bonus.first;
            bonusAttaquantGrosChoc = bonus.second;

            probaVictoire = Math.min(joueurDeplace.getPersonnage().getProbaVictoireMorsure(versionMoteur) - malusAttaquant, 100);
            probaVictoireAvecTrefle = -1;
            if (joueurDeplace.possedeObjet(stickyPartie, Objet.TypeObjet.Etoile, true)) {
                probaVictoireAvecTrefle = Math.min(probaVictoire * 2, 100);
            }

            probaGrosChoc = 0;
        }
        // Example: 60 percent to win with 20 percent of big shock gives 40 percent of small shock.
        probaPetitChoc = probaVictoire - probaGrosChoc;


        // A value of -1 means no shield user. joueurPouvantUtiliserBouclier is read only when
        // utilBouclierPossible is true.
        long idJoueurUtilBouclier = -1;
        if (utilBouclierPossible) {
            idJoueurUtilBouclier = joueurPouvantUtiliserBouclier.getId();
        }

        // A Standard combat is relabelled for display: AttaqueInit for an initiative reason,
        // otherwise AttaqueEmpoisonnee if the attacker poisons. raisonAttaquant is never null
        // here, because it is only read for Standard.
        InfosContextuelles.TypesCombats typesCombatInfoContextuelle = typesCombats;
        if (typesCombats.equals(InfosContextuelles.TypesCombats.Standard)) {
            if (raisonAttaquant.equals(RaisonAttaquant.JoueurSurCase_Initiative) ||
                    raisonAttaquant.equals(RaisonAttaquant.JoueurDeplace_DepNonBenefique_Initiative)) {
                typesCombatInfoContextuelle = InfosContextuelles.TypesCombats.AttaqueInit;
            } else {
                if (attaquant.getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.AttaqueEmpoisonnee)) {
                    typesCombatInfoContextuelle = InfosContextuelles.TypesCombats.AttaqueEmpoisonnee;
                }
            }
        }

        InfosContextuelles infosContextuelles = new InfosContextuelles(stickyPartie.getId(), idJoueurDeplace, idJoueurAttaquant, idjoueurDefenseur, probaVictoire, probaVictoireAvecTrefle, probaPetitChoc, idJoueurUtilBouclier, typesCombatInfoContextuelle, malusAttaquant, pctChanceEmpoisonnerAttaquant, pctChanceEmpoisonnerDefenseur, bonusAttaquantPetitChoc, bonusAttaquantGrosChoc);

        switch (typesCombats) {
            case Standard:
                // The tooltip takes the better of the plain and Etoile chances, seen from the
                // moved player. Example: 60 percent for an attacker who sits on the square becomes
                // 40 for the moved defender, so the tooltip is CombatNegatif.
                long probaVictoireReel = Math.max(probaVictoire, probaVictoireAvecTrefle);
                if (idjoueurDefenseur == idJoueurDeplace) {
                    probaVictoireReel = 100 - probaVictoireReel;
                }

                infosContextuelles.addInfobulles(joueurSurCase.getPositionSurPlateau(), probaVictoireReel > 50 ? TypeInfobulle.CombatPositif : TypeInfobulle.CombatNegatif);
                break;
            case AttaqueDeMorsure:
                // A bite always shows a positive tooltip, whatever its computed chance.
                infosContextuelles.addInfobulles(joueurSurCase.getPositionSurPlateau(), TypeInfobulle.AttDeMorsurePositif);
                break;
            case AttaqueDsLeDos:
                probaVictoireReel = Math.max(probaVictoire, probaVictoireAvecTrefle);
                infosContextuelles.addInfobulles(joueurSurCase.getPositionSurPlateau(), probaVictoireReel > 50 ? TypeInfobulle.AttDsLeDosPositif : TypeInfobulle.AttDsLeDosNegatif);
                break;
        }
        return infosContextuelles;
    }


    /**
     * Passing null makes the roles depend on the moved player's last move instead of an explicit
     * beneficial flag.
     */
    public static InformationsCombat determinerAttaquantDefenseur(int versionMoteur, Joueur joueurDeplace, Joueur joueurSurCase) {
        return determinerAttaquantDefenseur(versionMoteur, joueurDeplace, joueurSurCase, null);
    }

    /**
     * The moved player attacks by default with reason JoueurDeplace. The player on the square
     * attacks only when the rules below swap the two.
     */
    public static InformationsCombat determinerAttaquantDefenseur(int versionMoteur, Joueur joueurDeplace, Joueur joueurSurCase, Boolean deplacementEstBenefique) {
        Joueur attaquant = joueurDeplace;
        Joueur defenseur = joueurSurCase;
        RaisonAttaquant raisonAttaquant = RaisonAttaquant.JoueurDeplace;

        // Before V24 no swap is ever made.
        if (versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V24.getId()) {
            // Aucun des deux ou les deux ont l'initiative
            if ((!joueurDeplace.getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.Initiative) && !joueurSurCase.getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.Initiative))
                    || (joueurDeplace.getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.Initiative) && joueurSurCase.getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.Initiative))) {
                // When neither or both players have Initiative, only a non-beneficial move makes
                // the player on the square the attacker.
                if (deplacementEstBenefique != null) {
                    if (!deplacementEstBenefique) {
                        attaquant = joueurSurCase;
                        defenseur = joueurDeplace;
                        raisonAttaquant = RaisonAttaquant.JoueurSurCase_DepProvoqueNonBenefique;
                    }
                } else {
                    // Without a flag, the last move is mapped to its provoked-move type, and a
                    // non-beneficial type swaps the roles. Before V28 an ImpactEtoileDeLancer last
                    // move never swaps.
                    if (TypesDeplacementsProvoques.deplacementProvoquesAssocie(joueurDeplace.getDernierDeplacement()) != null &&
                            (!TypesDeplacementsProvoques.deplacementProvoquesAssocie(joueurDeplace.getDernierDeplacement()).isEstBenefique() &&
                                    (versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V28.getId() || !joueurDeplace.getDernierDeplacement().equals(TypesDeplacement.ImpactEtoileDeLancer)))) {
                        attaquant = joueurSurCase;
                        defenseur = joueurDeplace;
                        raisonAttaquant = RaisonAttaquant.JoueurSurCase_DepProvoqueNonBenefique;
                    }
                }
            } else if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) {
                if (joueurSurCase.getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.Initiative)) {
                    attaquant = joueurSurCase;
                    defenseur = joueurDeplace;
                    raisonAttaquant = RaisonAttaquant.JoueurSurCase_Initiative;
                }
            } else {
                // Un seul des deux joueurs a l'initiative
                if (joueurSurCase.getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.Initiative)) {
                    // From V40, the player on the square with Initiative always attacks. The
                    // reason depends on whether the move was beneficial.
                    attaquant = joueurSurCase;
                    defenseur = joueurDeplace;
                    if (deplacementEstBenefique != null) {
                        if (deplacementEstBenefique) {
                            raisonAttaquant = RaisonAttaquant.JoueurSurCase_Initiative;
                        } else {
                            raisonAttaquant = RaisonAttaquant.JoueurSurCase_DepProvoqueNonBenefique;
                        }
                    } else {
                        // If the last move has no associated provoked-move type, the reason set at
                        // the top is kept.
                        if (TypesDeplacementsProvoques.deplacementProvoquesAssocie(joueurDeplace.getDernierDeplacement()) != null) {
                            if (!TypesDeplacementsProvoques.deplacementProvoquesAssocie(joueurDeplace.getDernierDeplacement()).isEstBenefique()) {
                                raisonAttaquant = RaisonAttaquant.JoueurSurCase_DepProvoqueNonBenefique;
                            } else {
                                raisonAttaquant = RaisonAttaquant.JoueurSurCase_Initiative;
                            }
                        }
                    }
                } else {
                    // Here the moved player alone has Initiative and stays the attacker. The
                    // reason switches to the initiative one only after a non-beneficial move,
                    // which removes the combat bonus from V40.
                    if (deplacementEstBenefique != null) {
                        if (!deplacementEstBenefique) {
                            raisonAttaquant = RaisonAttaquant.JoueurDeplace_DepNonBenefique_Initiative;
                        }
                    } else {
                        if (TypesDeplacementsProvoques.deplacementProvoquesAssocie(joueurDeplace.getDernierDeplacement()) != null &&
                                (!TypesDeplacementsProvoques.deplacementProvoquesAssocie(joueurDeplace.getDernierDeplacement()).isEstBenefique())) {
                            raisonAttaquant = RaisonAttaquant.JoueurDeplace_DepNonBenefique_Initiative;
                        }
                    }
                }
            }
        }

        return new InformationsCombat(attaquant, defenseur, joueurDeplace, raisonAttaquant);
    }

    /**
     * The two initiative reasons select the 35 percent base. The two non-beneficial reasons are
     * mapped back to a false beneficial flag when the contextual infos are computed.
     */
    public enum RaisonAttaquant {
        JoueurDeplace,
        JoueurDeplace_DepNonBenefique_Initiative,
        JoueurSurCase_DepProvoqueNonBenefique,
        JoueurSurCase_Initiative
    }


    /**
     * Holds the decided roles of a combat together with the board roles, so that both views stay
     * available to the trigger and display code.
     */
    public static class InformationsCombat {
        Joueur attaquant;
        Joueur defenseur;
        RaisonAttaquant raisonAttaquant;

        Joueur joueurDeplace;
        Joueur joueurSurCase;

        public InformationsCombat(Joueur attaquant, Joueur defenseur, Joueur joueurDeplace, RaisonAttaquant raisonAttaquant) {
            this.attaquant = attaquant;
            this.defenseur = defenseur;
            this.joueurDeplace = joueurDeplace;
            // The player on the square is whichever side is not the moved player, compared by
            // reference. If joueurDeplace matches neither side, the attacker is taken.
            this.joueurSurCase = joueurDeplace == attaquant ? defenseur : attaquant;
            this.raisonAttaquant = raisonAttaquant;
        }
    }

}
