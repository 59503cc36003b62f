/*
 * Runs one game step for the engine and returns what the graphics engine must show or ask next.
 * jouerStep first checks three waits: a remote counter update, a pending player interaction and a
 * server reply. If none applies, it takes the first stored result from four one-shot slots;
 * failing that, it resolves moved players and provoked moves through a version dispatcher, then an
 * ongoing action phase, and otherwise advances the step sequence. Every helper writes into the
 * shared resultatStepJeu field instead of returning, so each caller checks that field after the
 * call. The result is enriched with contextual data, saved with the game and returned, while a
 * StringBuilder gathers a trace that is logged at the end.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireCombat;
import com.alvabex.fantasyracing.moteurdejeu.utils.PublicationFinDePartie;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Package-private helper bound to one StickyMoteur and called through jouerStep. It keeps the
 * step's result in an instance field that is reset at the start of each call, so two overlapping
 * calls on the same instance would overwrite each other's result.
 */
public class CalculateurStepDeJeu {

    /**
     * Tag for the StickyApp logging calls; the "StickyMoteur - " prefix is passed separately on
     * each call.
     */
    private static final String LOG_TAG = CalculateurStepDeJeu.class.getSimpleName();

    /**
     * Engine whose game state (stickyPartieCourante), engine version, board size and trigger
     * methods every helper reads and mutates.
     */
    StickyMoteur stickyMoteur;

    /**
     * Result of the step in progress. The private helpers assign it as a side effect rather than
     * returning it, and jouerStep returns it; it stays null when the step produced nothing for the
     * graphics engine.
     */
    ResultatStepJeu resultatStepJeu;

    /**
     * Only stores the engine; resultatStepJeu starts null and is first set by jouerStep.
     */
    CalculateurStepDeJeu(StickyMoteur stickyMoteur) {
        this.stickyMoteur = stickyMoteur;
    }

    /**
     * First of four one-shot sources: the result kept by a loaded game. It is copied into the
     * field and the engine slot is cleared so it is replayed a single time. When the slot is empty
     * the field becomes null, which is the signal jouerStep uses to try the next source.
     */
    private void rsjPartieChargee(StringBuilder firebaseLog) {
        resultatStepJeu = stickyMoteur.resultatStepJeuPartieChargee;
        if (resultatStepJeu != null) {
            firebaseLog.append("  - resultatStepJeuPartieChargee");
            // Clearing right after the read keeps the next jouerStep from returning the same
            // result again.
            stickyMoteur.resultatStepJeuPartieChargee = null;
        }
    }

    /**
     * Second source: the result deferred until after the new active player has been published. It
     * is read from and cleared on the current game, not on the engine.
     */
    private void rsjPostPubNvJoueurActif(StringBuilder firebaseLog) {
        resultatStepJeu = stickyMoteur.stickyPartieCourante.getResultatStepJeuPostPubNvJoueurActif();
        if (resultatStepJeu != null) {
            firebaseLog.append("  - resultatStepJeuPostPubNvJoueurActif");
            stickyMoteur.stickyPartieCourante.setResultatStepJeuPostPubNvJoueurActif(null);
        }
    }

    /**
     * Third source: the next result queued on the game. It is cleared through
     * resetProchainResultatStepJeu rather than a null setter.
     */
    private void prochainRsj(StringBuilder firebaseLog) {
        resultatStepJeu = stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu();
        if (resultatStepJeu != null) {
            firebaseLog.append("  - prochainResultatStepJeu");
            // Without this reset the same result would be handed back on every following step.
            stickyMoteur.stickyPartieCourante.resetProchainResultatStepJeu();
        }
    }

    /**
     * Fourth source: the future result. The bite analyses below store their case-selection request
     * here with setFuturResultatStepJeu, so it reaches the graphics engine one jouerStep after the
     * step that announced the biting player. It is read from the game but cleared through the
     * engine setter.
     */
    private void futurRsj(StringBuilder firebaseLog) {
        resultatStepJeu = stickyMoteur.stickyPartieCourante.getFuturResultatStepJeu();
        if (resultatStepJeu != null) {
            firebaseLog.append("  - futurResultatStepJeu");
            // Clearing through the engine setter instead of the game object; the same setter is
            // used to fill this slot in the bite analyses.
            stickyMoteur.setFuturResultatStepJeu(null);
        }
    }

    /**
     * Handler for engines up to V7, where provoked moves come before moved players. It pops the
     * first provoked move of the first player group, or else removes the first moved player and
     * lets the engine start a combat if his square holds another player. It returns true when
     * either branch ran, even when the branch leaves resultatStepJeu null.
     */
    @Deprecated
    private Boolean gererDeplacementProvoquesEtJoueursDeplaces_V7Moins(StringBuilder firebaseLog) {
        boolean finStep = false;

        // A count above zero means at least one player group still holds provoked moves; those are
        // played one per step before any moved player is looked at.
        if (stickyMoteur.stickyPartieCourante.getNombreDeplacementsProvoques() > 0) {
            finStep = true;
            DeplacementsProvoquesJoueur deplacementsProvoquesJoueur = stickyMoteur.stickyPartieCourante.getPremierDeplacementsProvoquesJoueur();
            // Count taken before popping, so it reflects the group's size including the move about
            // to be played.
            int nbDeplacementsRestants = deplacementsProvoquesJoueur.getNbDeplacementsProvoquesEtEnSursis();
            if (nbDeplacementsRestants > 0) {
                DeplacementProvoque deplacementProvoque = stickyMoteur.stickyPartieCourante.recupererEtSupprimerPremierDeplacementProvoque(deplacementsProvoquesJoueur);
                // A count of 1 means the pop just emptied the group, so the group itself is
                // dropped. With 3 moves left, one is popped and the group stays with 2.
                if (nbDeplacementsRestants == 1) {
                    stickyMoteur.stickyPartieCourante.supprimerDeplacementsProvoquesJoueur(deplacementsProvoquesJoueur);
                }
                firebaseLog.append("declencherDeplacementProvoque (").append(deplacementProvoque.toString()).append(") : ");
                resultatStepJeu = stickyMoteur.declencherDeplacementProvoque(deplacementsProvoquesJoueur.getJoueur(), deplacementProvoque);
            } else {
                // The group was already empty (count 0): it is dropped and the step still ends,
                // with a null result, so the next call moves on to the following group.
                stickyMoteur.stickyPartieCourante.supprimerDeplacementsProvoquesJoueur(deplacementsProvoquesJoueur);
                firebaseLog.append("nbDeplacementsRestants = 0 : ");
                resultatStepJeu = null;
            }

        } else if (stickyMoteur.stickyPartieCourante.auMoinsUnJoueurDeplace()) {
            // The first moved player is taken and removed from the list in one call, so each moved
            // player is evaluated only once in this version.
            finStep = true;
            Joueur joueurAEvaluer = stickyMoteur.stickyPartieCourante.recupererEtSupprimerDeLaListeLePremierJoueurDeplace();
            firebaseLog.append("declencherCombatSiCaseContientAutreJoueur : ");
            resultatStepJeu = stickyMoteur.declencherCombatSiCaseContientAutreJoueur(joueurAEvaluer);
        }
        return finStep;
    }

    /**
     * Plays one provoked move from the given player's group and puts the engine's result into
     * resultatStepJeu, replacing whatever the caller held. The group is dropped once its last move
     * is popped, or at once when it is already empty, which leaves the result null. Engines up to
     * V22 call declencherDeplacementProvoque, later ones the _V23Plus variant.
     */
    private void declencherDeplacementsProvoquesJoueur(DeplacementsProvoquesJoueur deplacementsProvoquesJoueur,
                                                       StringBuilder firebaseLog) {
        // Count read before the pop. With 2 left, one move is played and the group is kept; with 1
        // left, the move is played and the group removed; with 0, only the removal happens.
        int nbDeplacementsRestants = deplacementsProvoquesJoueur.getNbDeplacementsProvoquesEtEnSursis();
        firebaseLog.append("    - nbDepProv restant : ").append(nbDeplacementsRestants).append(" pour joueur ").append(deplacementsProvoquesJoueur.getJoueur().getNom());
        // A positive count guarantees that recupererEtSupprimerPremierDeplacementProvoque has a
        // move to return.
        if (nbDeplacementsRestants > 0) {
            DeplacementProvoque deplacementProvoque = stickyMoteur.stickyPartieCourante.recupererEtSupprimerPremierDeplacementProvoque(deplacementsProvoquesJoueur);
            if (nbDeplacementsRestants == 1) {
                stickyMoteur.stickyPartieCourante.supprimerDeplacementsProvoquesJoueur(deplacementsProvoquesJoueur);
            }
            firebaseLog.append("    - declencher DepPr (").append(deplacementProvoque).append(") : ");
            // Version split at V22: engines up to V22 keep the older trigger, V23 and above use
            // declencherDeplacementProvoque_V23Plus.
            if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V22.getId()) {
                resultatStepJeu = stickyMoteur.declencherDeplacementProvoque(deplacementsProvoquesJoueur.getJoueur(), deplacementProvoque);
            } else {
                resultatStepJeu = stickyMoteur.declencherDeplacementProvoque_V23Plus(deplacementsProvoquesJoueur.getJoueur(), deplacementProvoque);
            }
        } else {
            // Nothing left to play: the empty group is removed and the result cleared, so the
            // calling branch ends its step with no output.
            stickyMoteur.stickyPartieCourante.supprimerDeplacementsProvoquesJoueur(deplacementsProvoquesJoueur);
            resultatStepJeu = null;
        }
    }

    /**
     * Handler for V8 to V34, which reverses the V7 order: moved players are handled first, and
     * provoked moves only when no player is marked as moved. The first moved player is tried for
     * an ordinary combat on his square, then for a back attack or a bite. He leaves the moved list
     * when no target is found, or inside the combat analysis when a combat starts. It returns true
     * when either branch ran.
     */
    @Deprecated
    private Boolean gererDeplacementProvoquesEtJoueursDeplaces_V8Plus(StringBuilder firebaseLog) {
        boolean finStep = false;

        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep start");
        // While any moved player remains, provoked moves in the else branch wait.
        if (stickyMoteur.stickyPartieCourante.auMoinsUnJoueurDeplace()) {
            finStep = true;
            // Read without removal: when the target has pending provoked moves, the combat
            // analysis plays one of them and leaves this player listed, so the same pairing is
            // evaluated again on a later step.
            Joueur joueurAEvaluer = stickyMoteur.stickyPartieCourante.recupererPremierJoueurDeplace();
            boolean unAdvAttaquableSurLaCase = false;
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          joueur d\u00e9p : " + joueurAEvaluer.getNom());
            // Each other player on the square goes through the combat analysis; the flag tells
            // whether that analysis found an eligible target.
            for (Joueur advSurCase : stickyMoteur.getAutresJoueursSurCase(joueurAEvaluer)) {
                unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, false);
            }
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          unAdvAttaquableSurLaCase : " + unAdvAttaquableSurLaCase);

            // Back attack and bite are considered only when no ordinary combat target was found on
            // the square.
            if (!unAdvAttaquableSurLaCase) {
                // Back attack needs the AttaqueDansLeDos rule for this engine version and a last
                // move flagged as beneficial.
                if (joueurAEvaluer.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDansLeDos)
                        && joueurAEvaluer.getDernierDeplacement().isEstBenefique()) {

                    // Up to V30 the targets come from getAutresJoueursSurCaseSous, after V30 from
                    // getAdversairesSurCaseSous; both are passed with attaqueDansLeDos set to
                    // true.
                    if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V30.getId()) {
                        for (Joueur advSurCase : stickyMoteur.getAutresJoueursSurCaseSous(joueurAEvaluer)) {
                            unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, true);
                        }
                    } else {
                        for (Joueur advSurCase : stickyMoteur.getAdversairesSurCaseSous(joueurAEvaluer)) {
                            unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, true);
                        }
                    }


                } else if (joueurAEvaluer.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDeMorsure)
                        && joueurAEvaluer.getDernierDeplacement().isEstBenefique()
                        && joueurAEvaluer.peutEncoreMordre(stickyMoteur.getVersionMoteur())) {
                    // Reached only when the player has the AttaqueDeMorsure rule, his last move
                    // was beneficial and peutEncoreMordre still holds for this version.
                    unAdvAttaquableSurLaCase = analyseAdversairesMordables(joueurAEvaluer, firebaseLog);
                }
                StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          unAdvAttaquableSurLaCase[2] : " + unAdvAttaquableSurLaCase);
            }

            // No combat, back attack or bite was set up, so the player leaves the moved list and
            // the next step looks at the next one.
            if (!unAdvAttaquableSurLaCase) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          aucun adv sur case : on retire le joueur de la liste des joueurs déplacés");
                stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
            }
        } else if (stickyMoteur.stickyPartieCourante.getNombreDeplacementsProvoques() > 0) {
            // No moved player remains: one provoked move of the first group is played instead.
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          pas de joueur dép, gestion des dep prov.");
            finStep = true;
            DeplacementsProvoquesJoueur deplacementsProvoquesJoueur = stickyMoteur.stickyPartieCourante.getPremierDeplacementsProvoquesJoueur();
            declencherDeplacementsProvoquesJoueur(deplacementsProvoquesJoueur, firebaseLog);
        }
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep end");

        return finStep;
    }

    /**
     * For a player with the Pestifere rule, each player on an adjacent square that
     * joueurPeutEtrePestifere accepts receives a Pestiferation provoked move tagged with the
     * source player's id, plus a shock animation on his square. It returns a new result, or null
     * when the player lacks the rule or no neighbour qualifies; the field resultatStepJeu is never
     * touched, so callers assign the return themselves.
     */
    private ResultatStepJeu traiterPestiferation(Joueur joueurPestifere) {
        // This local shadows the resultatStepJeu field, so the method leaves the shared step
        // result alone.
        ResultatStepJeu resultatStepJeu = null;
        if (joueurPestifere.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.Pestifere)) {

            SPoint posJoueurPestifere = joueurPestifere.getPositionSurPlateau();

            // Neighbours come from getJoueursSurCaseAdjacente; the check on the next lines filters
            // them one by one.
            for (Joueur joueurImpacte : stickyMoteur.getJoueursSurCaseAdjacente(joueurPestifere)) {
                SPoint posJoueurImpacte = joueurImpacte.getPositionSurPlateau();
                // Neighbours refused by joueurPeutEtrePestifere get neither a provoked move nor an
                // animation.
                if (stickyMoteur.joueurPeutEtrePestifere(joueurImpacte)) {
                    DeplacementProvoque deplacementProvoque = new DeplacementProvoque(TypesDeplacementsProvoques.Pestiferation, joueurImpacte.getPersonnage(), stickyMoteur.getVersionMoteur(), 1, joueurPestifere.getId());
                    // Up to V31 the move is appended after the impacted player's pending moves;
                    // from V32 it is put at the head, so it is played before moves that were
                    // already waiting.
                    if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V31.getId()) {
                        stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementProvoque, joueurImpacte);
                    } else {
                        stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementProvoque, joueurImpacte);
                    }

                    // The result is created lazily on the first affected neighbour, so it stays
                    // null if none qualifies; with three affected neighbours, three shocks are
                    // added to the same result.
                    if (resultatStepJeu == null) {
                        resultatStepJeu = new ResultatStepJeu();
                    }

                    // The side is computed from the pestiferous player's position toward the
                    // impacted one, with the board's row and column counts passed in.
                    SPoint.CoteAdjacence coteAdjacence = posJoueurPestifere.coteAdjacencePoint(posJoueurImpacte,
                            stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());
                    // Each of the four sides maps to its own Pestiferation animation; a side value
                    // outside these four cases adds no animation, though the provoked move is
                    // already queued.
                    switch (coteAdjacence) {
                        case Gauche:
                            resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationGauche,
                                    joueurImpacte.getPositionSurPlateau(), joueurImpacte.getId());
                            break;
                        case Droite:
                            resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationDroite,
                                    joueurImpacte.getPositionSurPlateau(), joueurImpacte.getId());
                            break;
                        case Haut:
                            resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationHaut,
                                    joueurImpacte.getPositionSurPlateau(), joueurImpacte.getId());
                            break;
                        case Bas:
                            resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationBas,
                                    joueurImpacte.getPositionSurPlateau(), joueurImpacte.getId());
                            break;
                    }

                }
            }

        }
        return resultatStepJeu;
    }

    /**
     * Handler for V35. It evaluates the whole moved-player list in three passes, each stopping at
     * its first hit: ordinary combat, then back attacks, then bites. Only the bite pass removes
     * players: those before the one that bites leave the list, while he and any later ones stay
     * for the next step. When no player is moved, one provoked move is played as in the older
     * handlers.
     */
    @Deprecated
    private Boolean gererDeplacementProvoquesEtJoueursDeplaces_V35Plus(StringBuilder firebaseLog) {
        boolean finStep = false;

        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep start");
        // Moved players are checked before provoked moves, as in the V8 to V34 handler.
        if (stickyMoteur.stickyPartieCourante.auMoinsUnJoueurDeplace()) {
            finStep = true;
            // The same list is walked by all three passes, so a player can be tested for combat,
            // back attack and bite within one step.
            List<Joueur> listeJoueursDeplaces = stickyMoteur.stickyPartieCourante.recupererListeJoueursDeplaces();
            boolean unAdvAttaquableSurLaCase = false;
            // First pass: ordinary combat for every moved player, stopping at the first player
            // whose square held an eligible target.
            for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          joueur d\u00e9p : " + joueurAEvaluer.getNom());
                for (Joueur advSurCase : stickyMoteur.getAutresJoueursSurCase(joueurAEvaluer)) {
                    unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, false);
                }
                StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          unAdvAttaquableSurLaCase : " + unAdvAttaquableSurLaCase);
                if (unAdvAttaquableSurLaCase) {
                    // Combat déclenché, on sort de la boucle
                    break;
                }
            }

            // Second pass, reached only when no ordinary combat target was found for any moved
            // player.
            if (!unAdvAttaquableSurLaCase) {
                // Back attacks are attempted for every moved player having AttaqueDansLeDos with a
                // beneficial last move; the loop stops at the first one with an eligible target
                // below.
                for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                    if (joueurAEvaluer.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDansLeDos)
                            && joueurAEvaluer.getDernierDeplacement().isEstBenefique()) {
                        if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V30.getId()) {
                            for (Joueur advSurCase : stickyMoteur.getAutresJoueursSurCaseSous(joueurAEvaluer)) {
                                unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, true);
                            }
                        } else {
                            for (Joueur advSurCase : stickyMoteur.getAdversairesSurCaseSous(joueurAEvaluer)) {
                                unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, true);
                            }
                        }
                    }
                    if (unAdvAttaquableSurLaCase) {
                        // Combat déclenché, on sort de la boucle
                        break;
                    }
                }

                // Third pass: bites, which also removes each player that ends with no target at
                // all.
                if (!unAdvAttaquableSurLaCase) {
                    for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                        if (joueurAEvaluer.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDeMorsure)
                                && joueurAEvaluer.getDernierDeplacement().isEstBenefique()
                                && joueurAEvaluer.peutEncoreMordre(stickyMoteur.getVersionMoteur())) {
                            unAdvAttaquableSurLaCase = analyseAdversairesMordables(joueurAEvaluer, firebaseLog);
                        }
                        if (unAdvAttaquableSurLaCase) {
                            // Combat déclenché, on sort de la boucle
                            break;
                        }
                        // Reached only when this player set up no bite; since the combat and
                        // back-attack passes already failed for the whole list, he is done for
                        // this movement.
                        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          aucun adv sur case : on retire le joueur de la liste des joueurs déplacés");
                        stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
                    }
                }
                StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          unAdvAttaquableSurLaCase[2] : " + unAdvAttaquableSurLaCase);
            }
        } else if (stickyMoteur.stickyPartieCourante.getNombreDeplacementsProvoques() > 0) {
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          pas de joueur dép, gestion des dep prov.");
            finStep = true;
            DeplacementsProvoquesJoueur deplacementsProvoquesJoueur = stickyMoteur.stickyPartieCourante.getPremierDeplacementsProvoquesJoueur();
            declencherDeplacementsProvoquesJoueur(deplacementsProvoquesJoueur, firebaseLog);
        }
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep end");

        return finStep;
    }

    /**
     * Handler for V36 and V37. Before the V35 combat, back-attack and bite passes it adds two
     * passes over players without pending provoked moves: an obstacle on the player's square, then
     * pestiferation of neighbours. The first player hit by either pass is removed from the moved
     * list and his result ends the step. Provoked moves are again played only when no player is
     * moved.
     */
    @Deprecated
    private Boolean gererDeplacementProvoquesEtJoueursDeplaces_V36Plus(StringBuilder firebaseLog) {
        boolean finStep = false;

        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep start");
        // Moved players take precedence; the else branch plays provoked moves only when the list
        // is empty.
        if (stickyMoteur.stickyPartieCourante.auMoinsUnJoueurDeplace()) {
            finStep = true;
            List<Joueur> listeJoueursDeplaces = stickyMoteur.stickyPartieCourante.recupererListeJoueursDeplaces();
            boolean unAdvAttaquableSurLaCase = false;

            // Reset because the obstacle pass may make no call at all, when every moved player
            // still has provoked moves; the field must then be null, not a leftover value.
            resultatStepJeu = null;
            boolean unJoueurImpacteParUnObstacle = false;
            // Chaque joueur déplacé sans déplacement provoqué en attente est évalué face à un obstacle sur sa case.
            for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                // The player's pending provoked moves, or null when he has none.
                DeplacementsProvoquesJoueur deplacementsProvoquesJoueur = stickyMoteur.stickyPartieCourante.getDeplacementsProvoquesPourJoueur(joueurAEvaluer);
                // Players with pending provoked moves are skipped by the obstacle and
                // pestiferation passes; their moves are triggered by the combat analyses or by the
                // provoked-move branch instead.
                if (deplacementsProvoquesJoueur == null) {
                    resultatStepJeu = stickyMoteur.getGestionnaireObstacles()
                            .traiterObstacleSurCaseJoueur_V23Plus(joueurAEvaluer.getPositionSurPlateau(), joueurAEvaluer);
                    if (resultatStepJeu != null) {
                        unJoueurImpacteParUnObstacle = true;
                        stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
                        break;
                    }
                }
            }
            // Pestiferation runs only when no obstacle hit anyone in this step.
            if (!unJoueurImpacteParUnObstacle) {

                // La pestifération est évaluée juste après les obstacles : les joueurs adjacents impactés
                // reçoivent un déplacement provoqué.
                boolean unJoueurImpacteParPestiferation = false;
                // Second extra pass: the first moved player without pending provoked moves whose
                // pestiferation affects a neighbour ends the step.
                for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                    DeplacementsProvoquesJoueur deplacementsProvoquesJoueur = stickyMoteur.stickyPartieCourante.getDeplacementsProvoquesPourJoueur(joueurAEvaluer);
                    if (deplacementsProvoquesJoueur == null) {
                        // traiterPestiferation returns non-null only when at least one neighbour
                        // received a provoked move, so a null here moves on to the next player.
                        resultatStepJeu = traiterPestiferation(joueurAEvaluer);
                        if (resultatStepJeu != null) {
                            unJoueurImpacteParPestiferation = true;
                            stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
                            break;
                        }
                    }
                }
                // The combat, back-attack and bite passes below are the same as in the V35
                // handler.
                if (!unJoueurImpacteParPestiferation) {

                    // Ordinary combat pass over every moved player, stopping at the first eligible
                    // target.
                    for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          joueur d\u00e9p : " + joueurAEvaluer.getNom());
                        for (Joueur advSurCase : stickyMoteur.getAutresJoueursSurCase(joueurAEvaluer)) {
                            unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, false);
                        }
                        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          unAdvAttaquableSurLaCase : " + unAdvAttaquableSurLaCase);
                        if (unAdvAttaquableSurLaCase) {
                            // Combat déclenché, on sort de la boucle
                            break;
                        }
                    }

                    // Back attacks, considered only when no ordinary combat was set up.
                    if (!unAdvAttaquableSurLaCase) {
                        for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                            if (joueurAEvaluer.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDansLeDos)
                                    && joueurAEvaluer.getDernierDeplacement().isEstBenefique()) {
                                if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V30.getId()) {
                                    for (Joueur advSurCase : stickyMoteur.getAutresJoueursSurCaseSous(joueurAEvaluer)) {
                                        unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, true);
                                    }
                                } else {
                                    for (Joueur advSurCase : stickyMoteur.getAdversairesSurCaseSous(joueurAEvaluer)) {
                                        unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, true);
                                    }
                                }
                            }

                            if (unAdvAttaquableSurLaCase) {
                                // Combat déclenché, on sort de la boucle
                                break;
                            }
                        }

                        // Bites, considered only when no combat or back attack was set up; players
                        // without a bite are removed as they are passed.
                        if (!unAdvAttaquableSurLaCase) {
                            for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                                if (joueurAEvaluer.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDeMorsure)
                                        && joueurAEvaluer.getDernierDeplacement().isEstBenefique()
                                        && joueurAEvaluer.peutEncoreMordre(stickyMoteur.getVersionMoteur())) {
                                    unAdvAttaquableSurLaCase = analyseAdversairesMordables(joueurAEvaluer, firebaseLog);
                                }
                                if (unAdvAttaquableSurLaCase) {
                                    // Combat déclenché, on sort de la boucle
                                    break;
                                }
                                // No bite for this player, after combat and back attack already
                                // failed for the whole list: he leaves the moved list.
                                StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          aucun adv sur case : on retire le joueur de la liste des joueurs déplacés");
                                stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
                            }
                        }
                        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          unAdvAttaquableSurLaCase[2] : " + unAdvAttaquableSurLaCase);
                    }
                }
            }
        } else if (stickyMoteur.stickyPartieCourante.getNombreDeplacementsProvoques() > 0) {
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "                          pas de joueur dép, gestion des dep prov.");
            finStep = true;
            DeplacementsProvoquesJoueur deplacementsProvoquesJoueur = stickyMoteur.stickyPartieCourante.getPremierDeplacementsProvoquesJoueur();
            declencherDeplacementsProvoquesJoueur(deplacementsProvoquesJoueur, firebaseLog);
        }
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep end");

        return finStep;
    }

    // Gère aussi la compétence "aime les cadeaux", utilisée une fois par joueur, après les combats.
    private Boolean gererDeplacementProvoquesEtJoueursDeplaces_V38Plus(StringBuilder firebaseLog) {
        // Current handler, from V38 on. Passes run in order, each ending the step at its first
        // hit: obstacle, pestiferation, ordinary combat, back attack, bite, then the gift offer. A
        // pestiferous player stays in the moved list and is flagged with setAPestifere so he
        // spreads only once. From V43 the _V43Plus analyses are used, and the bite analysis is
        // chosen among three version ranges.
        boolean finStep = false;

        // Unlike the older handlers, this one traces its steps into the shared firebaseLog builder
        // instead of logging each step separately.
        firebaseLog.append("  - gererDepPrEtJDep_V38Plus");
        // Provoked moves are played only when no player is marked as moved.
        if (stickyMoteur.stickyPartieCourante.auMoinsUnJoueurDeplace()) {
            finStep = true;
            // One list read serves all six passes of this step.
            List<Joueur> listeJoueursDeplaces = stickyMoteur.stickyPartieCourante.recupererListeJoueursDeplaces();
            boolean unAdvAttaquableSurLaCase = false;

            // Reset so that a step where every moved player still has provoked moves leaves the
            // field null rather than holding an older value.
            resultatStepJeu = null;
            boolean unJoueurImpacteParUnObstacle = false;
            // Chaque joueur déplacé sans déplacement provoqué en attente est évalué face à un obstacle sur sa case.
            for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                // The player's pending provoked moves, or null when he has none.
                DeplacementsProvoquesJoueur deplacementsProvoquesJoueur = stickyMoteur.stickyPartieCourante.getDeplacementsProvoquesPourJoueur(joueurAEvaluer);
                // Only players with no pending provoked move are tested against an obstacle on
                // their square.
                if (deplacementsProvoquesJoueur == null) {
                    resultatStepJeu = stickyMoteur.getGestionnaireObstacles()
                            .traiterObstacleSurCaseJoueur_V23Plus(joueurAEvaluer.getPositionSurPlateau(), joueurAEvaluer);
                    if (resultatStepJeu != null) {
                        firebaseLog.append("    - un joueur impacté par obstacle");
                        unJoueurImpacteParUnObstacle = true;
                        stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
                        break;
                    }
                }
            }
            // Pestiferation is evaluated only when no obstacle hit anyone in this step.
            if (!unJoueurImpacteParUnObstacle) {

                boolean unJoueurImpacteParPestiferation = false;
                // Players are scanned in list order; the first one whose pestiferation affects a
                // neighbour ends the step.
                for (Joueur joueurAEvaluer : listeJoueursDeplaces) {

                    // A player is not removed after spreading, so this flag is what stops him from
                    // spreading again on every following step while he stays listed.
                    if (joueurAEvaluer.aPestifere()) {
                        // Si le joueur a déjà pestiféré, on ne l'applique pas une 2è fois
                        continue;
                    }

                    DeplacementsProvoquesJoueur deplacementsProvoquesJoueur = stickyMoteur.stickyPartieCourante.getDeplacementsProvoquesPourJoueur(joueurAEvaluer);
                    if (deplacementsProvoquesJoueur == null) {
                        resultatStepJeu = traiterPestiferation(joueurAEvaluer);
                        if (resultatStepJeu != null) {
                            firebaseLog.append("    - un joueur impacté par pestifération de ").append(joueurAEvaluer.getNom());
                            unJoueurImpacteParPestiferation = true;
                            // Flagged and saved instead of removed: the player keeps his place in
                            // the moved list, so his own combats and other passes are still
                            // evaluated on the next step.
                            joueurAEvaluer.setAPestifere();
                            // Queued for saving so the flag survives a reload of the game.
                            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurAEvaluer);
                            break;
                        }
                    }
                }
                if (!unJoueurImpacteParPestiferation) {

                    // Ordinary combat pass over every moved player, stopping at the first with an
                    // eligible target on his square.
                    for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                        firebaseLog.append("    - test joueur dep : ").append(joueurAEvaluer.getNom());
                        for (Joueur advSurCase : stickyMoteur.getAutresJoueursSurCase(joueurAEvaluer)) {
                            // Up to V42 the older analysis plays a target's provoked move even on
                            // a back attack; from V43 that only happens for an ordinary combat.
                            if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V42.getId()) {
                                unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, false);
                            } else {
                                unAdvAttaquableSurLaCase = analyseAdversaireAttaquable_V43Plus(joueurAEvaluer, advSurCase, firebaseLog, false);
                            }
                        }
                        firebaseLog.append("      adv att sur case : ").append(unAdvAttaquableSurLaCase);
                        if (unAdvAttaquableSurLaCase) {
                            // Combat déclenché, on sort de la boucle
                            break;
                        }
                    }

                    // Back attacks are tried only when no ordinary combat was set up.
                    if (!unAdvAttaquableSurLaCase) {
                        for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                            // Same back-attack condition as before: AttaqueDansLeDos for this
                            // version and a beneficial last move.
                            if (joueurAEvaluer.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDansLeDos)
                                    && joueurAEvaluer.getDernierDeplacement().isEstBenefique()) {
                                firebaseLog.append("    - test att ds le dos de joueur : ").append(joueurAEvaluer.getNom());
                                // Up to V30 the targets come from getAutresJoueursSurCaseSous,
                                // after V30 from getAdversairesSurCaseSous.
                                if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V30.getId()) {
                                    for (Joueur advSurCase : stickyMoteur.getAutresJoueursSurCaseSous(joueurAEvaluer)) {
                                        if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V42.getId()) {
                                            unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, true);
                                        } else {
                                            unAdvAttaquableSurLaCase = analyseAdversaireAttaquable_V43Plus(joueurAEvaluer, advSurCase, firebaseLog, true);
                                        }
                                        // Breaking here matters from V43, where a target with
                                        // pending provoked moves returns false and the loop goes
                                        // on to the next player below.
                                        if (unAdvAttaquableSurLaCase) {
                                            // On arrête de tester les CU car on ne peut attaquer qu'un adv sur la case
                                            break;
                                        }
                                    }
                                } else {
                                    // Opponents below, tested one at a time until one is
                                    // attackable.
                                    for (Joueur advSurCase : stickyMoteur.getAdversairesSurCaseSous(joueurAEvaluer)) {
                                        if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V42.getId()) {
                                            unAdvAttaquableSurLaCase = analyseAdversaireAttaquable(joueurAEvaluer, advSurCase, firebaseLog, true);
                                        } else {
                                            unAdvAttaquableSurLaCase = analyseAdversaireAttaquable_V43Plus(joueurAEvaluer, advSurCase, firebaseLog, true);
                                        }
                                        firebaseLog.append("      un adv attaquable : ").append(unAdvAttaquableSurLaCase);
                                        if (unAdvAttaquableSurLaCase) {
                                            // On arrête de tester les CU car on ne peut attaquer qu'un adv sur la case
                                            break;
                                        }
                                    }
                                }
                            }

                            if (unAdvAttaquableSurLaCase) {
                                // Combat déclenché, on sort de la boucle
                                break;
                            }
                        }

                        // Bites, tried only when no combat or back attack was set up.
                        if (!unAdvAttaquableSurLaCase) {
                            for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                                // Bite requires AttaqueDeMorsure, a beneficial last move and
                                // peutEncoreMordre for this version.
                                if (joueurAEvaluer.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDeMorsure)
                                        && joueurAEvaluer.getDernierDeplacement().isEstBenefique()
                                        && joueurAEvaluer.peutEncoreMordre(stickyMoteur.getVersionMoteur())) {
                                    firebaseLog.append("    - test att morsure de joueur : ").append(joueurAEvaluer.getNom());
                                    // Three bite analyses by version: V40 and lower, V41 to V42,
                                    // and V43 and above.
                                    if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V40.getId()) {
                                        unAdvAttaquableSurLaCase = analyseAdversairesMordables(joueurAEvaluer, firebaseLog);
                                    } else if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V42.getId()) {
                                        unAdvAttaquableSurLaCase = analyseAdversairesMordables_V41Plus(joueurAEvaluer, firebaseLog);
                                    } else {
                                        unAdvAttaquableSurLaCase = analyseAdversairesMordables_V43Plus(joueurAEvaluer, firebaseLog);
                                    }
                                    firebaseLog.append("      un adv mordable : ").append(unAdvAttaquableSurLaCase);
                                }
                                if (unAdvAttaquableSurLaCase) {
                                    // Combat déclenché, on sort de la boucle
                                    break;
                                }
                            }

                            // Si aucun joueur n'a été attaqué, on passe au déclenchement des compétences "aime les cadeaux".
                            // Les cases adjacentes contenant un cadeau sont proposées comme cases sélectionnables.
                            if (!unAdvAttaquableSurLaCase) {

                                // Gift pass, reached only when no combat, back attack or bite was
                                // set up. The first player offered a gift ends the step; players
                                // before him that get no offer are removed from the moved list,
                                // while he and any later ones stay listed.
                                for (Joueur joueurAEvaluer : listeJoueursDeplaces) {
                                    // A gift is offered only after a beneficial last move, to a
                                    // player with AimeLesCadeaux who has neither used it nor just
                                    // had it handled.
                                    if (joueurAEvaluer.getDernierDeplacement().isEstBenefique()
                                            && joueurAEvaluer.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.AimeLesCadeaux)
                                            && !joueurAEvaluer.isaUtiliseAimeLesCadeaux() && !joueurAEvaluer.isAimeLesCadeauxTraite()) {

                                        firebaseLog.append("    - test aime les kdos de joueur : ").append(joueurAEvaluer.getNom());
                                        // The four orthogonal neighbours are each built with new
                                        // SPoint(position) and shifted by one, with the limits 0
                                        // and size minus 1 passed to addX or addY.
                                        SPoint gauche = new SPoint(joueurAEvaluer.getPositionSurPlateau());
                                        gauche.addX(-1, 0, stickyMoteur.getNbColonnes() - 1);
                                        SPoint droite = new SPoint(joueurAEvaluer.getPositionSurPlateau());
                                        droite.addX(1, 0, stickyMoteur.getNbColonnes() - 1);
                                        SPoint haut = new SPoint(joueurAEvaluer.getPositionSurPlateau());
                                        haut.addY(-1, 0, stickyMoteur.getNbLignes() - 1);
                                        SPoint bas = new SPoint(joueurAEvaluer.getPositionSurPlateau());
                                        bas.addY(1, 0, stickyMoteur.getNbLignes() - 1);

                                        // Collects one selectable case per neighbour square
                                        // holding a present gift.
                                        List<CaseSelectionnableInformations> listeCasesSelectionnables = new ArrayList<>();
                                        // Every gift case on the game is compared with the four
                                        // neighbours; a gift case matches at most one of them
                                        // thanks to the else-if chain.
                                        for (CaseCadeau caseCadeau : stickyMoteur.stickyPartieCourante.getListeCasesCadeaux()) {
                                            // Gift cases whose gift is no longer present are
                                            // skipped.
                                            if (caseCadeau.isCadeauEstPresent()) {
                                                if (caseCadeau.getCoordonneesCase().equals(gauche)) {
                                                    listeCasesSelectionnables.add(new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(),
                                                            gauche, joueurAEvaluer.getPositionSurPlateau(),
                                                            new DirectionMouvement(DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.PasDeMouvement),
                                                            TypeMouvement.DeplacementX));
                                                } else if (caseCadeau.getCoordonneesCase().equals(droite)) {
                                                    listeCasesSelectionnables.add(new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(),
                                                            droite, joueurAEvaluer.getPositionSurPlateau(),
                                                            new DirectionMouvement(DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.PasDeMouvement),
                                                            TypeMouvement.DeplacementX));
                                                } else if (caseCadeau.getCoordonneesCase().equals(bas)) {
                                                    listeCasesSelectionnables.add(new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(),
                                                            bas, joueurAEvaluer.getPositionSurPlateau(),
                                                            new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeBas),
                                                            TypeMouvement.DeplacementY));
                                                } else if (caseCadeau.getCoordonneesCase().equals(haut)) {
                                                    listeCasesSelectionnables.add(new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(),
                                                            haut, joueurAEvaluer.getPositionSurPlateau(),
                                                            new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeHaut),
                                                            TypeMouvement.DeplacementY));
                                                }
                                            }
                                        }


                                        // An offer is made only when at least one neighbour holds
                                        // a gift.
                                        if (!listeCasesSelectionnables.isEmpty()) {
                                            firebaseLog.append("      un kdo ou + attrapable sur cases : ");
                                            for (CaseSelectionnableInformations caseSelectionnableInformations : listeCasesSelectionnables) {
                                                firebaseLog.append("        " + caseSelectionnableInformations.getCoordonneesCase().toStringLight());
                                            }
                                            // The player's own square, with no direction and the
                                            // DeplacementsSimultanes type, is added last as an
                                            // extra choice, so the list holds one entry more than
                                            // the number of gifts.
                                            listeCasesSelectionnables.add(new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(),
                                                    joueurAEvaluer.getPositionSurPlateau(), joueurAEvaluer.getPositionSurPlateau(),
                                                    new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement),
                                                    TypeMouvement.DeplacementsSimultanes));

                                            // A fresh result replaces whatever the earlier passes
                                            // left in the field.
                                            resultatStepJeu = new ResultatStepJeu();
                                            resultatStepJeu.demanderSelectionCases(listeCasesSelectionnables, joueurAEvaluer.getId());
                                            // The result also names this player as the new player
                                            // in interaction.
                                            resultatStepJeu.nouveauJoueurEnInteraction.setTarget(joueurAEvaluer);
                                            resultatStepJeu.infosALogguer = new ArrayList<>();
                                            String log;
                                            // Two entries means one gift plus the player's own
                                            // square, so the single-chest text is used; with three
                                            // gifts the list has 4 entries and the plural text is
                                            // formatted with 4 - 1 = 3.
                                            if (listeCasesSelectionnables.size() == 2) {
                                                log = String.format(stickyMoteur.getMoteurGraphique().getResources()
                                                        .getString(R.string.partie_en_cours_deplacement_rs_aime_les_cadeaux_1_coffre), joueurAEvaluer.getNom());
                                            } else {
                                                log = String.format(stickyMoteur.getMoteurGraphique().getResources()
                                                        .getString(R.string.partie_en_cours_deplacement_rs_aime_les_cadeaux_X_coffres), joueurAEvaluer.getNom(),
                                                        listeCasesSelectionnables.size() - 1);
                                            }
                                            resultatStepJeu.infosALogguer.add(log);
                                            // The engine now waits for the gift selection, and
                                            // this player is marked as moving with the
                                            // AimeLesCadeaux type for that choice.
                                            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_AimeLesCadeaux);
                                            // The movement type tells the engine that the next
                                            // selected case comes from the gift rule.
                                            stickyMoteur.setJoueurEnDeplacement(joueurAEvaluer, TypesDeplacement.AimeLesCadeaux);
                                            // Both flags are set and saved before the break, so on
                                            // later steps the condition above fails for this
                                            // player.
                                            joueurAEvaluer.setaUtiliseAimeLesCadeaux(true);
                                            joueurAEvaluer.setAimeLesCadeauxTraite(true);
                                            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurAEvaluer);
                                            break;
                                        }
                                    }
                                    // Reached when no offer was made for this player. If
                                    // AimeLesCadeauxTraite was set by an offer on an earlier step,
                                    // it is cleared and saved here, so that flag lasts one
                                    // evaluation after the offer.
                                    if (joueurAEvaluer.isAimeLesCadeauxTraite()) {
                                        joueurAEvaluer.setAimeLesCadeauxTraite(false);
                                        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurAEvaluer);
                                    }

                                    firebaseLog.append("    - pas de combat ou de kdo : on retire le joueur de la liste des joueurs dép");
                                    // The player had no combat, bite or gift offer this step, so
                                    // he leaves the moved list.
                                    stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
                                }
                            }
                        }
                    }
                }
            }
        } else if (stickyMoteur.stickyPartieCourante.getNombreDeplacementsProvoques() > 0) {
            // No moved player left: one provoked move of the first group is played.
            firebaseLog.append("    - aucun joueur dep, gestion dep provoques");
            finStep = true;
            DeplacementsProvoquesJoueur deplacementsProvoquesJoueur = stickyMoteur.stickyPartieCourante.getPremierDeplacementsProvoquesJoueur();
            declencherDeplacementsProvoquesJoueur(deplacementsProvoquesJoueur, firebaseLog);
        }
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep end");

        return finStep;
    }

    /**
     * Analysis used up to V42. It returns true whenever the target passes
     * joueurEstUneCibleEligibleAuCombat, whether a fight starts or the target's provoked move is
     * played instead. A played provoked move leaves both players in the moved list, so the pairing
     * is tried again later. Otherwise both leave the list, and either GestionnaireCombat picks
     * attacker and defender for a normal combat, or the engine runs a back attack.
     */
    @Deprecated
    private boolean analyseAdversaireAttaquable(Joueur joueurAEvaluer, Joueur advSurCase, StringBuilder firebaseLog,
                                                boolean attaqueDansLeDos) {
        boolean unAdvAttaquableSurLaCase = false;

        StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep,    - test adv : " + advSurCase.getNom() + " (att ds le dos : " + attaqueDansLeDos + ")", false);
        if (GestionnaireCombat.joueurEstUneCibleEligibleAuCombat(stickyMoteur.getVersionMoteur(), advSurCase)) {
            unAdvAttaquableSurLaCase = true;
            StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep,                 est éligible", false);

            DeplacementsProvoquesJoueur depProvoquesJoueur = stickyMoteur.stickyPartieCourante.getDeplacementsProvoquesPourJoueur(advSurCase);
            if (depProvoquesJoueur != null) {
                StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep,                 a des dép provoqués : on les déclenche", false);
                declencherDeplacementsProvoquesJoueur(depProvoquesJoueur, firebaseLog);
            } else {
                StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep,                 n'a pas de dép provoqués : combat !", false);
                firebaseLog.append("declencherCombatEntreJoueurs ").append(joueurAEvaluer.getNom()).append(advSurCase.getNom());
                stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
                stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(advSurCase);

                if (!attaqueDansLeDos) {
                    GestionnaireCombat.InformationsCombat informationsCombat =
                            GestionnaireCombat.determinerAttaquantDefenseur(stickyMoteur.getVersionMoteur(), joueurAEvaluer, advSurCase);

                    resultatStepJeu = stickyMoteur.declencherCombatEntreJoueurs(informationsCombat);
                } else {
                    resultatStepJeu = stickyMoteur.declencherAttaqueDansLeDos(joueurAEvaluer, advSurCase);
                }
            }
        }
        return unAdvAttaquableSurLaCase;
    }

    /**
     * Analysis from V43 on. It follows the same rules except that on a back attack a target with
     * pending provoked moves is ignored: the method returns false, so the calling loop goes on to
     * the next opponent below. On an ordinary combat such a target still has one provoked move
     * played, with true returned.
     */
    private boolean analyseAdversaireAttaquable_V43Plus(Joueur joueurAEvaluer, Joueur advSurCase, StringBuilder firebaseLog,
                                                        boolean attaqueDansLeDos) {
        boolean unAdvAttaquableSurLaCase = false;

        StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep,    - test adv : " + advSurCase.getNom() + " (att ds le dos : " + attaqueDansLeDos + ")", false);
        // Ineligible targets return false with no side effect.
        if (GestionnaireCombat.joueurEstUneCibleEligibleAuCombat(stickyMoteur.getVersionMoteur(), advSurCase)) {
            unAdvAttaquableSurLaCase = true;
            StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep,                 est éligible", false);

            // The target's pending provoked moves decide between fighting now and playing one of
            // his moves first.
            DeplacementsProvoquesJoueur depProvoquesJoueur = stickyMoteur.stickyPartieCourante.getDeplacementsProvoquesPourJoueur(advSurCase);
            // No pending move: both players leave the moved list before the fight is triggered, so
            // neither is evaluated again for this movement.
            if (depProvoquesJoueur == null) {
                StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep,                 n'a pas de dép provoqués : combat !", false);
                firebaseLog.append("declencherCombatEntreJoueurs ").append(joueurAEvaluer.getNom()).append(advSurCase.getNom());
                stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
                stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(advSurCase);

                if (!attaqueDansLeDos) {
                    GestionnaireCombat.InformationsCombat informationsCombat =
                            GestionnaireCombat.determinerAttaquantDefenseur(stickyMoteur.getVersionMoteur(), joueurAEvaluer, advSurCase);

                    resultatStepJeu = stickyMoteur.declencherCombatEntreJoueurs(informationsCombat);
                } else {
                    resultatStepJeu = stickyMoteur.declencherAttaqueDansLeDos(joueurAEvaluer, advSurCase);
                }

            } else if (!attaqueDansLeDos) {
                StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep,                 a des dép provoqués : on les déclenche", false);
                declencherDeplacementsProvoquesJoueur(depProvoquesJoueur, firebaseLog);
            } else {
                // Reset because the flag was set to true above; keeping it would stop the caller's
                // back-attack loop on a target that was never attacked.
                unAdvAttaquableSurLaCase = false;
                StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep,                 a des dép provoqués mais att ds le dos : ignoré", false);
            }
        }
        return unAdvAttaquableSurLaCase;
    }

    /**
     * Bite analysis up to V40, in two passes over adjacent opponents. If any eligible one has
     * pending provoked moves, one of them is played and the method returns true with no bite.
     * Otherwise every eligible adjacent opponent becomes a selectable case: the selection request
     * goes into the future result, while the current result announces the biter as the new player
     * in interaction. The biter leaves the moved list, his bite counter is incremented and he is
     * saved.
     */
    @Deprecated
    private boolean analyseAdversairesMordables(Joueur joueurAEvaluer, StringBuilder firebaseLog) {
        boolean unAdvMordable = false;

        // Holds the selection request that futurRsj hands out on a later jouerStep.
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
        List<CaseSelectionnableInformations> casesSelectionnables = new ArrayList<>();
        boolean auMoinsUndepProvoque = false;
        // On va d'abord vérifier si un joueur a un déplacement provoqué. Si oui, on le déclenche.
        // Si aucun joueur n'est impacté par dep provoqué, on ajoute le joueur à la liste des morsures (si besoin)
        for (Joueur joueur : stickyMoteur.getAdversairesSurCaseAdjacente(joueurAEvaluer)) {
            // Only opponents that are eligible for combat are considered, in both passes.
            if (GestionnaireCombat.joueurEstUneCibleEligibleAuCombat(stickyMoteur.getVersionMoteur(), joueur)) {
                // Set before the provoked-move check, so the method returns true when this first
                // pass plays a provoked move instead of setting up a bite.
                unAdvMordable = true;
                // The opponent's pending provoked moves, or null when he has none.
                DeplacementsProvoquesJoueur depProvoquesJoueur = stickyMoteur.stickyPartieCourante.getDeplacementsProvoquesPourJoueur(joueur);
                if (depProvoquesJoueur != null) {
                    StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep, " + joueur.getNom() + " est adv et adjacent : peut être mordu mais a un Dep Prov : on déclenche !", false);
                    declencherDeplacementsProvoquesJoueur(depProvoquesJoueur, firebaseLog);
                    auMoinsUndepProvoque = true;
                    break;
                }
            }
        }

        // Second pass, reached only when no adjacent eligible opponent had pending provoked moves.
        if (!auMoinsUndepProvoque) {
            // Every eligible adjacent opponent becomes a selectable case; ineligible ones are only
            // logged.
            for (Joueur joueur : stickyMoteur.getAdversairesSurCaseAdjacente(joueurAEvaluer)) {
                if (GestionnaireCombat.joueurEstUneCibleEligibleAuCombat(stickyMoteur.getVersionMoteur(), joueur)) {
                    unAdvMordable = true;
                    StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep, " + joueur.getNom() + " est adv et adjacent : peut être mordu !", false);
                    CaseSelectionnableInformations csi;
                    // The case is built with the game id and the opponent's position, with no
                    // direction.
                    csi = new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(), joueur.getPositionSurPlateau());
                    casesSelectionnables.add(csi);
                } else {
                    StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep, " + joueur.getNom() +
                            " est adv et adjacent mais n'est pas éligible au combat : ne peut PAS être mordu !", false);
                }
            }
            // Nothing below runs when no adjacent opponent was eligible, so the method then
            // returns false with no state changed.
            if (unAdvMordable) {
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_AdversaireMordable);
                String log = String.format(stickyMoteur.getMoteurGraphique().getResources()
                        .getString(R.string.partie_en_cours_selection_cible_morsure), joueurAEvaluer.getNom());
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(casesSelectionnables, joueurAEvaluer.getId());
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                // Stored as the future result, so the selection request is returned by a later
                // jouerStep after the current result.
                stickyMoteur.setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);

                // The game is queued for saving so the pending future result and the waiting
                // reason are kept.
                stickyMoteur.ajouterPartieAuxDonneesASauvegarder();
                // The biter is recorded as the player resolving an action;
                // enrichirRSJInfosContextuelles reads this player for klaxon choices.
                stickyMoteur.setJoueurEnCoursDeResolutionDAction(joueurAEvaluer);

                // In this version the biter always leaves the moved list after one bite; the V41
                // and V43 analyses keep him while he can still bite.
                stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
                resultatStepJeu = new ResultatStepJeu();
                // The current result only carries the new player in interaction; the cases to
                // choose come with the future result.
                resultatStepJeu = stickyMoteur.setNouveauJoueurEnInteraction(resultatStepJeu, joueurAEvaluer);

                // Incremented after the checks above, so peutEncoreMordre reflects this bite on
                // the next evaluation.
                joueurAEvaluer.incrementerNbMorsureEnCours();
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurAEvaluer);
            }
        }
        return unAdvMordable;
    }

    /**
     * Bite analysis for V41 and V42, identical to the V40 one except that the biter stays in the
     * moved list while peutEncoreMordre still holds after the bite, so the bite pass of a later
     * step can offer him another bite.
     */
    @Deprecated
    private boolean analyseAdversairesMordables_V41Plus(Joueur joueurAEvaluer, StringBuilder firebaseLog) {
        boolean unAdvMordable = false;

        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
        List<CaseSelectionnableInformations> casesSelectionnables = new ArrayList<>();
        boolean auMoinsUndepProvoque = false;
        // On va d'abord vérifier si un joueur a un déplacement provoqué. Si oui, on le déclenche.
        // Si aucun joueur n'est impacté par dep provoqué, on ajoute le joueur à la liste des morsures (si besoin)
        for (Joueur joueur : stickyMoteur.getAdversairesSurCaseAdjacente(joueurAEvaluer)) {
            if (GestionnaireCombat.joueurEstUneCibleEligibleAuCombat(stickyMoteur.getVersionMoteur(), joueur)) {
                unAdvMordable = true;
                DeplacementsProvoquesJoueur depProvoquesJoueur = stickyMoteur.stickyPartieCourante.getDeplacementsProvoquesPourJoueur(joueur);
                if (depProvoquesJoueur != null) {
                    StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep, " + joueur.getNom() + " est adv et adjacent : peut être mordu mais a un Dep Prov : on déclenche !", false);
                    declencherDeplacementsProvoquesJoueur(depProvoquesJoueur, firebaseLog);
                    auMoinsUndepProvoque = true;
                    break;
                }
            }
        }

        if (!auMoinsUndepProvoque) {
            for (Joueur joueur : stickyMoteur.getAdversairesSurCaseAdjacente(joueurAEvaluer)) {
                if (GestionnaireCombat.joueurEstUneCibleEligibleAuCombat(stickyMoteur.getVersionMoteur(), joueur)) {
                    unAdvMordable = true;
                    StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep, " + joueur.getNom() + " est adv et adjacent : peut être mordu !", false);
                    CaseSelectionnableInformations csi;
                    csi = new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(), joueur.getPositionSurPlateau());
                    casesSelectionnables.add(csi);
                } else {
                    StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep, " + joueur.getNom() +
                            " est adv et adjacent mais n'est pas éligible au combat : ne peut PAS être mordu !", false);
                }
            }
            if (unAdvMordable) {
                stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_AdversaireMordable);
                String log = String.format(stickyMoteur.getMoteurGraphique().getResources()
                        .getString(R.string.partie_en_cours_selection_cible_morsure), joueurAEvaluer.getNom());
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(casesSelectionnables, joueurAEvaluer.getId());
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                stickyMoteur.setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);

                stickyMoteur.ajouterPartieAuxDonneesASauvegarder();
                stickyMoteur.setJoueurEnCoursDeResolutionDAction(joueurAEvaluer);

                // The current result only announces the biter as the new player in interaction.
                resultatStepJeu = new ResultatStepJeu();
                resultatStepJeu = stickyMoteur.setNouveauJoueurEnInteraction(resultatStepJeu, joueurAEvaluer);
                // Counter raised before the check below, so the check already counts this bite.
                joueurAEvaluer.incrementerNbMorsureEnCours();
                // Removal only when the updated count no longer allows a bite; otherwise the
                // player stays listed for another bite pass.
                if (!joueurAEvaluer.peutEncoreMordre(stickyMoteur.getVersionMoteur())) {
                    stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
                }
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurAEvaluer);
            }
        }
        return unAdvMordable;
    }

    /**
     * Bite analysis from V43 on, in a single pass. Eligible adjacent opponents with pending
     * provoked moves are skipped instead of having a move played, so only opponents without
     * pending moves become selectable cases. It returns false when no such opponent exists,
     * letting the caller go on to the next moved player.
     */
    private boolean analyseAdversairesMordables_V43Plus(Joueur joueurAEvaluer, StringBuilder firebaseLog) {
        boolean unAdvMordable = false;

        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
        List<CaseSelectionnableInformations> casesSelectionnables = new ArrayList<>();
        // Each adjacent opponent is tested for eligibility and then for pending provoked moves.
        for (Joueur joueur : stickyMoteur.getAdversairesSurCaseAdjacente(joueurAEvaluer)) {
            if (GestionnaireCombat.joueurEstUneCibleEligibleAuCombat(stickyMoteur.getVersionMoteur(), joueur)) {
                // The opponent's pending provoked moves, or null when he has none.
                DeplacementsProvoquesJoueur depProvoquesJoueur = stickyMoteur.stickyPartieCourante.getDeplacementsProvoquesPourJoueur(joueur);
                // The flag becomes true only when a case is actually added, so a true return
                // always comes with a non-empty selection.
                if (depProvoquesJoueur == null) {
                    unAdvMordable = true;
                    StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep, " + joueur.getNom() + " est adv et adjacent, sans dep provoqué : peut être mordu !", false);
                    CaseSelectionnableInformations csi;
                    csi = new CaseSelectionnableInformations(stickyMoteur.getStickyPartieId(), joueur.getPositionSurPlateau());
                    casesSelectionnables.add(csi);
                } else {
                    StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep, " + joueur.getNom() + " est adv et adjacent, mais a dep provoqué : ignoré !", false);
                }
            } else {
                StickyApp.log(LOG_TAG, "StickyMoteur - ", "gererDepProvEtJoueursDep, " + joueur.getNom() +
                        " est adv et adjacent mais n'est pas éligible au combat : ne peut PAS être mordu !", false);
            }
        }

        // Same setup as the older analyses: waiting reason, future selection request, biter
        // recorded and announced, counter raised, and removal from the moved list once no bite is
        // left.
        if (unAdvMordable) {
            stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_AdversaireMordable);
            String log = String.format(stickyMoteur.getMoteurGraphique().getResources()
                    .getString(R.string.partie_en_cours_selection_cible_morsure), joueurAEvaluer.getNom());
            resultatStepADeclencherApresMvtCamera.demanderSelectionCases(casesSelectionnables, joueurAEvaluer.getId());
            resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
            resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
            // Stored as the future result so the selection request is returned by a later
            // jouerStep, after the current result.
            stickyMoteur.setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);

            stickyMoteur.ajouterPartieAuxDonneesASauvegarder();
            stickyMoteur.setJoueurEnCoursDeResolutionDAction(joueurAEvaluer);

            resultatStepJeu = new ResultatStepJeu();
            resultatStepJeu = stickyMoteur.setNouveauJoueurEnInteraction(resultatStepJeu, joueurAEvaluer);
            joueurAEvaluer.incrementerNbMorsureEnCours();
            if (!joueurAEvaluer.peutEncoreMordre(stickyMoteur.getVersionMoteur())) {
                stickyMoteur.stickyPartieCourante.supprimerJoueurDeplace(joueurAEvaluer);
            }
            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurAEvaluer);
        }
        return unAdvMordable;
    }

    /**
     * Chooses the moved-player and provoked-move handler by engine version; bounds are tested in
     * increasing order, so the first bound not below the version wins. For example V36 fails the
     * V7, V34 and V35 tests and goes to the V36Plus handler, while V38 and above fall through to
     * the V38Plus one.
     */
    private Boolean gererDeplacementProvoquesEtJoueursDeplaces(StringBuilder firebaseLog) {
        // Engine version read fresh from the engine on each test, so all the bounds compare the
        // same value.
        if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V7.getId()) {
            return gererDeplacementProvoquesEtJoueursDeplaces_V7Moins(firebaseLog);
        } else if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V34.getId()) {
            return gererDeplacementProvoquesEtJoueursDeplaces_V8Plus(firebaseLog);
        } else if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V35.getId()) {
            return gererDeplacementProvoquesEtJoueursDeplaces_V35Plus(firebaseLog);
        } else if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V37.getId()) {
            return gererDeplacementProvoquesEtJoueursDeplaces_V36Plus(firebaseLog);
        }
        return gererDeplacementProvoquesEtJoueursDeplaces_V38Plus(firebaseLog);
    }

    /**
     * Plays the action phase when one is in progress and returns true when jouerPhaseAction was
     * called. Before V5 the phase is played only while not yet finished; an in-progress phase that
     * is finished is closed with terminerPhaseAction and false is returned, so jouerStep goes on
     * to a new step. From V5 the phase is played whenever it is in progress.
     */
    private Boolean gererPhaseDAction(StringBuilder firebaseLog) {
        boolean finStep = false;
        resultatStepJeu = null;
        // First branch, before V5: a phase in progress and not yet finished is played.
        if (stickyMoteur.getVersionMoteur() < VersionsMoteurDeJeu.VersionsMoteur.V5.getId()
                && stickyMoteur.stickyPartieCourante.phaseActionEnCours()
                && !stickyMoteur.stickyPartieCourante.phaseDActionEstTerminee()) {
            finStep = true;
            firebaseLog.append("jouerPhaseAction (Version Moteur < V5) : ");
            resultatStepJeu = stickyMoteur.jouerPhaseAction(firebaseLog);
        } else if (stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V5.getId()
                && stickyMoteur.stickyPartieCourante.phaseActionEnCours()) {
            finStep = true;
            firebaseLog.append("  - gererPhaseDAction");
            resultatStepJeu = stickyMoteur.jouerPhaseAction(firebaseLog);
        } else if (stickyMoteur.getVersionMoteur() < VersionsMoteurDeJeu.VersionsMoteur.V5.getId()
                && stickyMoteur.stickyPartieCourante.phaseActionEnCours()) {
            // Si la version du moteur est v4- et que la phase d'action est en cours,
            // et qu'on arrive ici, alors on la termine.
            stickyMoteur.stickyPartieCourante.terminerPhaseAction();
        }
        return finStep;
    }

    /**
     * Asks the step sequencer for the next step, stores it and the current player number on the
     * game, then runs the matching engine routine into resultatStepJeu. FinDuTour calls finDuTour
     * without assigning its outcome, so that step returns a null result.
     */
    private void nouveauStepJeu(StringBuilder firebaseLog) {
        firebaseLog.append("  - nouveauStepJeu");
        // Cleared so that a step whose routine is not assigned, such as FinDuTour, yields null.
        resultatStepJeu = null;

        // The engine check on null players runs before the step is chosen.
        stickyMoteur.verifierJoueursNull();

        boolean finAnticipee = false;
        // Early end is requested only for team games; solo games always pass false to the
        // sequencer.
        if (stickyMoteur.partieEstEnEquipe()) {
            // The player with the most turns decides: with 1 turn nothing is requested, with 2 or
            // more finAnticipee becomes true and prochainStep receives it.
            Joueur joueur = stickyMoteur.stickyPartieCourante.getJoueurAyantLePlusDeTours();
            // En équipe, la fin anticipée est demandée dès que le joueur ayant le plus de tours en a joué au moins 2.
            if (joueur.getNombreTours() >= 2) {
                finAnticipee = true;
            }
        }

        // The sequencer alone decides which step comes next; this method only stores and runs it.
        SequencementSteps.StepsTourDeJeu stepCourant = stickyMoteur.sequencementSteps.prochainStep(finAnticipee);
        stickyMoteur.stickyPartieCourante.setStepJeuCourant(stepCourant);
        // The step and the current player number are stored on the game, so a saved game records
        // where the sequence stands.
        stickyMoteur.stickyPartieCourante.setNumeroJoueurCourant(stickyMoteur.sequencementSteps.getNumeroDuJoueurCourant());

        // One engine routine per step; no case here changes the sequencer.
        switch (stepCourant) {
            case DebutDuPremierTour:
                firebaseLog.append("    DebutDuPremierTour");
                resultatStepJeu = stickyMoteur.debutDuPremierTour();
                break;
            case DebutDuTour:
                firebaseLog.append("    DebutDuTour");
                resultatStepJeu = stickyMoteur.debutDuTour();
                break;
            case IdentifierJoueurActif:
                firebaseLog.append("    IdentifierJoueurActif");
                resultatStepJeu = stickyMoteur.determinerJoueurActif();
                break;
            case PrePhaseDeDeplacement:
                firebaseLog.append("    PrePhaseDeDeplacement");
                resultatStepJeu = stickyMoteur.jouerPrePhaseDeDeplacement();
                break;
            case PhaseDeDeplacement:
                firebaseLog.append("    PhaseDeDeplacement");
                resultatStepJeu = stickyMoteur.jouerPhaseDeDeplacement();
                break;
            case PrePhaseDeDerapage:
                firebaseLog.append("    PrePhaseDeDerapage");
                resultatStepJeu = stickyMoteur.jouerPrePhaseDeDerapage();
                break;
            case PhaseDeDerapage:
                firebaseLog.append("    PhaseDeDerapage");
                resultatStepJeu = stickyMoteur.jouerPhaseDeDerapage();
                break;
            case PrePhaseDAction:
                firebaseLog.append("    PrePhaseDAction");
                resultatStepJeu = stickyMoteur.jouerPrePhaseAction();
                break;
            case PhaseDAction:
                firebaseLog.append("    PhaseDAction");
                resultatStepJeu = stickyMoteur.jouerPhaseAction(firebaseLog);
                break;
            case FinDuJoueurActif:
                firebaseLog.append("    FinDuJoueurActif");
                resultatStepJeu = stickyMoteur.finDuJoueurActif();
                break;
            // The only case that calls its routine without keeping a result.
            case FinDuTour:
                firebaseLog.append("    FinDuTour");
                // Any outcome of finDuTour is dropped here, leaving resultatStepJeu null for this
                // step.
                stickyMoteur.finDuTour();
                break;
            case FinDePartie:
                firebaseLog.append("FinDePartie");
                resultatStepJeu = stickyMoteur.finDePartie();
                break;
        }
    }

    /**
     * Handles a game already finished, and does so only for online games that are not closed and
     * have no publication in progress. If the stored publication record says the end was
     * published, the game is reloaded by id, the end-of-game comments become the result and the
     * game is closed. Otherwise publication is started again and the result stays null; offline or
     * closed games also get null.
     */
    private void gererFinDePartie(StringBuilder firebaseLog) {
        resultatStepJeu = null;

        // Partie en ligne, non close, sans publication des résultats en cours :
        // - si la fin de partie est publiée, on clôt la partie et on affiche les commentaires de fin
        // - sinon, on relance la publication.
        if (stickyMoteur.stickyPartieCourante.partieEstEnLigne()
                && !stickyMoteur.stickyPartieCourante.isPartieEstClose()
                && !stickyMoteur.stickyPartieCourante.isPublicationDesResultatsEnCours()) {
            // The publication record is fetched from its box by the id kept on the game.
            PublicationFinDePartie publicationFinDePartie =
                    PublicationFinDePartie.getBox().get(stickyMoteur.stickyPartieCourante.getPublicationFinDePartieId());

            // Publication done: the game can be closed.
            if (publicationFinDePartie.isFinDePartiePubliee()) {
                firebaseLog.append("  - FinDePartie - On clot la partie !");
                // The game is reloaded from storage and replaces the in-memory object before being
                // closed, so jouerStep saves this fresh copy with the closed flag.
                stickyMoteur.stickyPartieCourante = StickyPartie.getStickyPartie(stickyMoteur.getStickyPartieId());
                List<String> textesAvecCommentaires = new ArrayList<>();
                // Comments are gathered into a list that becomes the lines the result asks to log.
                stickyMoteur.ajouterCommentairesFinDePartie(textesAvecCommentaires);

                resultatStepJeu = new ResultatStepJeu();
                resultatStepJeu.infosALogguer = new ArrayList<>();
                resultatStepJeu.infosALogguer.addAll(textesAvecCommentaires);
                // Once closed, the condition above fails and later calls return null.
                stickyMoteur.stickyPartieCourante.setPartieEstClose();

            } else {
                // Publication not done yet: it is started again, and the check is repeated on the
                // next jouerStep.
                firebaseLog.append("  - FinDePartie - On relance la publication");
                stickyMoteur.publierFinDePartieEtStatsSiJoueurLocal();
            }
        }
    }

    /**
     * Writes the step trace and result to Crashlytics custom keys: an end counter, the result
     * under a key built from getFirebase_resultatStepJeu_idkey, and the last id used. Each value
     * is prefixed with the current time in milliseconds.
     */
    private void logFirebase(StringBuilder firebaseLog) {
        firebaseLog.append("raisonAttMG : ")
                .append(stickyMoteur.stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique())
                .append(" - ");
        // The end counter is post-incremented, so each call stores a different value.
        FirebaseCrashlytics.getInstance().setCustomKey("jouerStep_End",
                Calendar.getInstance().getTimeInMillis() + " - " + StickyMoteur.firebaseEnd_JouerStepId++);
        // With a result, the trace and the result's text are stored; without one, only the time
        // and "null".
        if (resultatStepJeu != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("resultatSetpJeu_" + StickyMoteur.getFirebase_resultatStepJeu_idkey(),
                    Calendar.getInstance().getTimeInMillis() + " - " + firebaseLog.toString() + resultatStepJeu.toString());
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("resultatSetpJeu_" + StickyMoteur.getFirebase_resultatStepJeu_idkey(),
                    Calendar.getInstance().getTimeInMillis() + " - null");
        }
        // Last id key, pointing to the most recent result key.
        FirebaseCrashlytics.getInstance().setCustomKey("resultatSetpJeu_lastId",
                Calendar.getInstance().getTimeInMillis() + " - " + StickyMoteur.firebase_resultatStepJeu_idkey);
    }

    /**
     * Le jeu traite jusqu'à ce qu'une interaction soit nécessaire avec le joueur
     * @return l'objet contenant les informations à traiter par le MG.
     */
    protected ResultatStepJeu jouerStep() {
        // Start key with the current time and a counter that is post-incremented, so each call
        // writes a distinct value.
        FirebaseCrashlytics.getInstance().setCustomKey("jouerStep_Start",
                Calendar.getInstance().getTimeInMillis() + " - " + StickyMoteur.firebaseStart_JouerStepId++);

        // Trace du step, loguée en fin de méthode
        StringBuilder firebaseLog = new StringBuilder();
        // The trace opens with START and closes with END before being logged once at the end of
        // the method.
        firebaseLog.append("JouerStep : START");
        // Cleared so that a skipped step returns null rather than the previous step's result.
        resultatStepJeu = null;

        // Three waits are checked in order: a remote update of the interacting-player counter, a
        // pending interaction result, then a server reply. Any of them skips the whole step,
        // sleeps and returns null.
        boolean enAttenteMajDistanteCptJoueurEnInteraction = stickyMoteur.enAttenteMajDistanteCptJoueurEnInteraction();
        boolean jouerStepEnAttente = false;
        // Skipped while the interacting-player counter still awaits its remote update.
        if (!enAttenteMajDistanteCptJoueurEnInteraction) {
            // This flag is set at the end of a step whose result asks the player for something; it
            // blocks every later step until it is cleared outside this class.
            if (!stickyMoteur.enAttenteResultatInteraction) {
                // The step runs only when the game waits on no server reply.
                if (stickyMoteur.stickyPartieCourante.getAttenteServeurCourante().equals(StickyMoteur.AttenteRetourServeur.PasEnAttente)) {
                    // A finished game goes to gererFinDePartie instead of the step chain.
                    if (!stickyMoteur.stickyPartieCourante.isPartieEsTerminee()) {
                        // On reprend d'abord un éventuel résultat en attente, sinon on traite les déplacements
                        // provoqués et joueurs déplacés, puis la phase d'action, et enfin on passe au step suivant.

                        rsjPartieChargee(firebaseLog);
                        // Each source is tried only when the previous one left the field null, so
                        // stored results are handed out in a fixed order: loaded game,
                        // post-publication, next, future.
                        if (resultatStepJeu == null) {
                            rsjPostPubNvJoueurActif(firebaseLog);
                            if (resultatStepJeu == null) {
                                prochainRsj(firebaseLog);
                                if (resultatStepJeu == null) {
                                    futurRsj(firebaseLog);
                                    if (resultatStepJeu == null) {

                                        // Short-circuit order: the action phase runs only when no
                                        // moved player or provoked move was handled, and a new
                                        // step only when neither ran.
                                        boolean finStep = gererDeplacementProvoquesEtJoueursDeplaces(firebaseLog);
                                        // A false return means nothing was pending for moved
                                        // players or provoked moves.
                                        if (!finStep) {
                                            finStep = gererPhaseDAction(firebaseLog);
                                            if (!finStep) {
                                                nouveauStepJeu(firebaseLog);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    } else {
                        // A finished game yields an end-of-game result or null.
                        gererFinDePartie(firebaseLog);
                    }

                    // Contextual data is added only to a real result, before it is saved.
                    if (resultatStepJeu != null) {
                        firebaseLog.append("  - RESULTAT STEP JEU : ").append(resultatStepJeu);
                        // Adds contextual data to selectable cases and to klaxon choices.
                        enrichirRSJInfosContextuelles();
                    }

                    // Debug info is recorded unless the game is finished and the step produced
                    // nothing.
                    if (!stickyMoteur.stickyPartieCourante.isPartieEsTerminee() || resultatStepJeu != null) {
                        stickyMoteur.stickyPartieCourante.addDebugInfos(resultatStepJeu);
                    }

                    // Counter key marking the save point; it is post-incremented on each save.
                    FirebaseCrashlytics.getInstance().setCustomKey("jouerStep_End_svgDonnees",
                            Calendar.getInstance().getTimeInMillis() + " - " + StickyMoteur.firebase_SvgDonnees_EndJouerStepId++);
                    // The game and the current result, null included, are saved on every step that
                    // was not skipped, after enrichment, so the saved result already carries the
                    // contextual data.
                    stickyMoteur.donneesASauvegarder.setStickyPartie(stickyMoteur.stickyPartieCourante);
                    stickyMoteur.donneesASauvegarder.setResultatStepJeuCourant(resultatStepJeu);
                    // The save also receives the trace builder.
                    stickyMoteur.donneesASauvegarder.sauvegarderLesDonnees(firebaseLog);

                    // The wait flag is set from the result: true when it asks the player for
                    // something, which blocks the next jouerStep. A null result leaves the flag
                    // unchanged.
                    if (resultatStepJeu != null) {
                        // Read by the second wait check at the top of this method.
                        stickyMoteur.enAttenteResultatInteraction = resultatStepJeu.demandeInteractionAuJoueur();
                    }
                } else {
                    firebaseLog.append("  - en attente retour serveur");
                    jouerStepEnAttente = true;
                }
            } else {
                firebaseLog.append("  - en attente res interaction");
                jouerStepEnAttente = true;
            }
        } else {
            firebaseLog.append("  - en attente maj cptJoueurEnInteractionDistant");
            jouerStepEnAttente = true;
        }

        // Only skipped steps pause: the calling thread is blocked for 250 ms before returning
        // null.
        if (jouerStepEnAttente) {
            try {
                // 250 ms pause before the method returns.
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                // An interruption is recorded to Crashlytics and the method goes on returning
                // normally.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // The trace ends here whatever branch ran.
        firebaseLog.append("JouerStep : END");
        // The whole trace goes out in one log call.
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", firebaseLog.toString());
        // Null when the step was skipped or produced nothing.
        return resultatStepJeu;
    }

    /**
     * Adds engine context to a non-null result in three places: the selectable cases it carries
     * directly, the stored cases listed by id in choixPourAction for move actions and passive
     * objects, and the shield information for a klaxon choice. Stored cases are loaded from their
     * box by id, enriched and put back, so the stored entity keeps the added information.
     */
    private void enrichirRSJInfosContextuelles() {
        // Direct selectable cases are enriched in place on the result.
        if (resultatStepJeu.auMoinsUneCaseSelectionnable()) {
            // Each selectable case of the result gets its contextual information.
            for (CaseSelectionnableInformations caseSelectionnableInformations : resultatStepJeu.getDemanderSelectionCases()) {
                stickyMoteur.ajouterInfosContextuellesACaseSelectionnable(caseSelectionnableInformations);
            }
        }

        // choixPourAction may be absent; each of its id lists is also checked for null and
        // emptiness.
        if (resultatStepJeu.choixPourAction != null) {
            // Ids of stored cases offered for a move action.
            if (resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement != null
                    && !resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement.isEmpty()) {
                for (long idCSI : resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement) {
                    // Loaded by id from the box, enriched, then written back on the next line.
                    CaseSelectionnableInformations csi = CaseSelectionnableInformations.getBox().get(idCSI);
                    stickyMoteur.ajouterInfosContextuellesACaseSelectionnable(csi);
                    // Put back so the stored case keeps the contextual information.
                    CaseSelectionnableInformations.getBox().put(csi);
                }
            }

            // Same load, enrich and store cycle for cases offered to use a passive object.
            if (resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif != null
                    && !resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif.isEmpty()) {
                for (long idCSI : resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif) {
                    CaseSelectionnableInformations csi = CaseSelectionnableInformations.getBox().get(idCSI);
                    stickyMoteur.ajouterInfosContextuellesACaseSelectionnable(csi);
                    CaseSelectionnableInformations.getBox().put(csi);
                }
            }
        }

        // For a klaxon choice, combat and double-detente information is added when a shield
        // applies, using the player recorded as resolving an action.
        if (resultatStepJeu.isChoixPourKlaxon()) {
            // That player is the one stored by the bite analyses with
            // setJoueurEnCoursDeResolutionDAction, and the same getter is called for both
            // additions.
            stickyMoteur.ajouterInfosContextuellesCombatSiBouclier(resultatStepJeu, stickyMoteur.getAndNotResetJoueurEnCoursDeResolutionDAction());
            stickyMoteur.ajouterInfosContextuellesDoubleDetenteSiBouclier(resultatStepJeu, stickyMoteur.getAndNotResetJoueurEnCoursDeResolutionDAction());
        }
    }
}
