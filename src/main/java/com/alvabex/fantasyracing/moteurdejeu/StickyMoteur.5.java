package com.alvabex.fantasyracing.moteurdejeu;

import android.content.Intent;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.interfacesMoteurs.broadcast.BroadcastMsgInfos;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.AbstractScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpecialesUtils;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObtentionObjets;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickyMoteur extends MoteurDeJeu {

    private static final String LOG_TAG = StickyMoteur.class.getSimpleName();

    GestionnaireObstacles gestionnaireObstacles;
    GestionnaireObtentionObjets gestionnaireObtentionObjets;

    StickyPartie stickyPartieCourante;

    private MoteurGraphique moteurGraphique;
    DonneesASauvegarder donneesASauvegarder;

    ResultatStepJeu debutDuTour() {
        // les joueurs sont classes dans l'ordre, en fonction des parametres choisis
        ResultatStepJeu resultatStepJeuDebutDuTour = new ResultatStepJeu();
        resultatStepJeuDebutDuTour.infosALogguer = new ArrayList<>();

        // The order is computed before the turn counter moves and the active index is reset.
        // numeroDuTour() in the loop below therefore already returns the new turn, so the first
        // turn is 1.
        determinerOrdreJoueurs();
        stickyPartieCourante.incrementerNumeroDuTour();
        stickyPartieCourante.resetIndexJoueurActif();

        // Preparation du log d'ordre de jeu
        StringBuilder logOrdreTourStringBuilder = new StringBuilder();
        // The loop appends " - " after every player and the trim below removes the last three
        // characters, so the ordered list must hold at least one player or the substring call
        // throws.
        for (Joueur j : stickyPartieCourante.getListeOrdonneeJoueurs()) {
            logOrdreTourStringBuilder.append("<font color=\"#800000\"><b>").append(j.getNom()).append("</b>");

            // En partie en un contre un, on ajoute le nom du personnage dans le log d'ordre de jeu
            if (stickyPartieCourante.partieEnUnContreUn) {
                int idResNomRace = PersonnageInformations.RacePersonnage.getFromId(j.getPersonnage().getId()).getResIdNomPerso();
                logOrdreTourStringBuilder.append("<i> (").append(moteurGraphique.getResources().getString(idResNomRace)).append(")</i>");
            }

            logOrdreTourStringBuilder.append("</font> - ");

            // Determination du joueur porteur des baguettes
            if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.PorteurDeBaguetteDeFeu)) {
                if (!j.possedeObjet(stickyPartieCourante, Objet.TypeObjet.BaguetteDeFeu, false)) {
                    int dernierTourUtilisation = j.tourDerniereUtilisationObjet(Objet.TypeObjet.BaguetteDeFeu);
                    // A wand is given back only if the player holds none, and then either on turn
                    // 1 or once more than frequenceReutilisationBaguettes turns have passed since
                    // its last use. With a frequency of 3 and a last use on turn 4, it returns on
                    // turn 8, not on turn 7.
                    if (numeroDuTour() == 1 || numeroDuTour() - dernierTourUtilisation > ReglesSpecialesUtils.frequenceReutilisationBaguettes(getVersionMoteur()))
                        j.ajouterObjet(new Objet(Objet.TypeObjet.BaguetteDeFeu, j));
                }
            }
            if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.PorteurDeBaguetteDeTp)) {
                if (!j.possedeObjet(stickyPartieCourante, Objet.TypeObjet.BaguetteDeTeleportation, false)) {
                    int dernierTourUtilisation = j.tourDerniereUtilisationObjet(Objet.TypeObjet.BaguetteDeTeleportation);
                    if (numeroDuTour() == 1 || numeroDuTour() - dernierTourUtilisation > ReglesSpecialesUtils.frequenceReutilisationBaguettes(getVersionMoteur())) {
                        j.ajouterObjet(new Objet(Objet.TypeObjet.BaguetteDeTeleportation, j));
                    }
                }
            }

            if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.AimeLesCadeaux)) {
                // Clearing the flag each turn lets the AimeLesCadeaux rule be used again during
                // this turn.
                j.setaUtiliseAimeLesCadeaux(false);
            }
        }

        // on supprime le dernier " - "
        String logOrdreTour = logOrdreTourStringBuilder.substring(0, logOrdreTourStringBuilder.length() - 3);
        logOrdreTour += "<br/><br/>";
        ArrayList<String> textesAvecCommentaires = new ArrayList<>();

        // Gestion des textes
        if (numeroDuTour() == 1) {
            resultatStepJeuDebutDuTour.setDebutNouveauTourDeJeu(numeroDuTour(), stickyPartieCourante.getNbToursDeJeu());
            textesAvecCommentaires.add(moteurGraphique.getResources().getString(R.string.debut_partie_ordre_de_jeu));
        } else {
            resultatStepJeuDebutDuTour.setDebutNouveauTourDeJeu(numeroDuTour(), stickyPartieCourante.getNbToursDeJeu());
            textesAvecCommentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_ordre_de_jeu), String.valueOf(numeroDuTour())));

            // Gestion de la reapparition des objets
            if (stickyPartieCourante.objetsReapparaissentAuTour(numeroDuTour())) {
                boolean auMoinsUnCadeauReapparu = false;
                for (CaseCadeau caseCadeau : stickyPartieCourante.getListeCasesCadeaux()) {
                    if (!caseCadeau.isCadeauEstPresent()) {
                        // Verification s'il n'y a pas d'obstacle sur la case :)
                        boolean obstacle = false;
                        for (CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
                            if (caseCadeau.getCoordonneesCase().equals(caseObstacle.getCoordonneesCase())) {
                                obstacle = true;
                                break;
                            }
                        }

                        // s'il n'y a pas d'osbtacle on le fait reapparaitre :)
                        if (!obstacle) {
                            auMoinsUnCadeauReapparu = true;
                            caseCadeau.setCadeauEstPresentEtPousserBox(true);
                            resultatStepJeuDebutDuTour.ajouterCaseCadeauAuSol(caseCadeau);
                        }
                    }
                }

                // A single log line is added, however many gifts reappeared.
                if (auMoinsUnCadeauReapparu)
                    resultatStepJeuDebutDuTour.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_reapparition_cadeaux));
            }

            // Gestion des bonus/malus
            if (!stickyPartieCourante.isBonusMalusObjetsActives() && gestionnaireObtentionObjets.bonusMalusActivables()) {
                stickyPartieCourante.setBonusMalusObjetsActives();
                donneesASauvegarder.setStickyPartie(stickyPartieCourante);

                List<Joueur> listeDerniersJoueurs = getDerniersJoueurs();
                // One last player gets a gendered message. For several players, the feminine
                // plural is used only if every one of them is Feminin.
                if (listeDerniersJoueurs.size() == 1) {
                    Joueur dernierJoueur = listeDerniersJoueurs.get(0);

                    int resId = dernierJoueur.ressourceSelonSexe(R.string.partie_en_cours_activation_bonus_malus_1j_m, R.string.partie_en_cours_activation_bonus_malus_1j_f);
                    resultatStepJeuDebutDuTour.infosALogguer.add(String.format(moteurGraphique.getResources().getString(resId), dernierJoueur.getNom()));
                } else {
                    boolean tousFeminins = true;
                    StringBuilder listeNomsSB = new StringBuilder("");
                    // Names are joined with ", " and the last two characters are trimmed, so an
                    // empty list here would make the trim throw.
                    for (Joueur joueur : listeDerniersJoueurs) {
                        listeNomsSB.append(joueur.getNom()).append(", ");
                        if (!joueur.getSexe().equals(Joueur.Sexe.Feminin))
                            tousFeminins = false;
                    }
                    // on supprime le dernier ", "
                    String listeNoms = listeNomsSB.substring(0, listeNomsSB.length() - 2);

                    String log;
                    if (tousFeminins)
                        log = moteurGraphique.getResources().getString(R.string.partie_en_cours_activation_bonus_malus_xj_f);
                    else
                        log = moteurGraphique.getResources().getString(R.string.partie_en_cours_activation_bonus_malus_xj_m);
                    resultatStepJeuDebutDuTour.infosALogguer.add(String.format(log, listeNoms));
                }
            }
        }

        // ajout du texte General du debut du tour de jeu
        resultatStepJeuDebutDuTour.infosALogguer = new ArrayList<>();
        resultatStepJeuDebutDuTour.infosALogguer.addAll(textesAvecCommentaires);
        resultatStepJeuDebutDuTour.infosALogguer.add(logOrdreTour);

        // Tous les joueurs repassent a l'etat "n'a pas joue" et sont ajoutes aux donnees a sauvegarder
        for (Joueur joueur : stickyPartieCourante.getListeJoueurs()) {
            joueur.setEtatDsLeTour(Joueur.EtatDsLeTour.NAPasJoue);
            donneesASauvegarder.ajouterJoueurASauvegarder(joueur);
        }

        return resultatStepJeuDebutDuTour;
    }

    void publierFinDePartieEtStatsSiJoueurLocal() {
        // Only the device whose local player is the one in interaction publishes the result. The
        // in-progress flag and the server link indicator are switched on before the cloud call.
        if (joueurEstUnJoueurLocal(stickyPartieCourante.getIdJoueurEnInteraction())) {
            StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Lancement publication fin de partie", false); //$NON-NLS-1$

            stickyPartieCourante.setPublicationDesResultatsEnCours(true);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getMoteurGraphique());
            Intent liaisonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
            liaisonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, true);
            localBroadcastManager.sendBroadcast(liaisonServeur);

            // on caclule la liste des joueurs dans l'ordre de classement pour enregistrer le resultat de la partie
            stickyPartieCourante.trierListeJoueursPourClassementFinal();

            // In team games the final ranking follows team scores rather than individual scores.
            FinDePartie finDePartie;
            if (!stickyPartieCourante.partieEnEquipe) {
                finDePartie = new FinDePartie(stickyPartieCourante.getListeOrdonneeJoueurs());
            } else {
                finDePartie = new FinDePartie(stickyPartieCourante.getListeJoueursOrdonneeSelonScoresEquipes());
            }
            String classementString = finDePartie.build(stickyPartieCourante);

            HashMap<String, Object> paramsSauvegarde = new HashMap<>();
            paramsSauvegarde.put("idJoueurActif", stickyPartieCourante.getJoueurActif().getOnlineId()); //$NON-NLS-1$
            paramsSauvegarde.put("idPartie", stickyPartieCourante.getPartieIdUnique()); //$NON-NLS-1$
            paramsSauvegarde.put("classement", classementString); //$NON-NLS-1$
            paramsSauvegarde.put("versionCode", ((StickyApp) moteurGraphique.getApplication()).getVersionCode()); //$NON-NLS-1$

            // The call runs in the background. The callback reuses the LocalBroadcastManager
            // captured above to switch the server link off once the result arrives.
            ParseCloud.callFunctionInBackground("terminerPartie", paramsSauvegarde, new FunctionCallback<HashMap>() { //$NON-NLS-1$
                @Override
                public void done(HashMap functionResults, ParseException e) {
                    StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Done publication fin de partie", false); //$NON-NLS-1$

                    if (e == null) {
                        Integer codeErreur = (Integer) functionResults.get("error"); //$NON-NLS-1$

                        // Three server codes are handled. Success fills the detail maps. A missing
                        // game only shows a toast and is not marked published. An already saved
                        // game is reported to Crashlytics and marked published with null maps,
                        // which ajouterCommentairesFinDePartie then shows as plain scores. Any
                        // other code only clears the flag and the server link below.
                        if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                            StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Publication a reussi", false); //$NON-NLS-1$

                            // On remplit les maps de details de points de classements et de POs pour l'appel de la methode setAndPutFinDePartiePubliee
                            Map<String, Integer> mapDetailsPtsDeClassement = new HashMap<>();
                            Map<String, Integer> mapDetailsPOsGagnees = new HashMap<>();
                            int cpt = 1;
                            HashMap result = (HashMap) functionResults.get("result"); //$NON-NLS-1$

                            // Les points de classement sont indexes par rang de classement, a partir de 1
                            HashMap detailsPC = (HashMap) result.get("details_pc"); //$NON-NLS-1$
                            // Ranks are read from "1" upward and stop at the first missing key.
                            // With keys "1", "2" and "4", only ranks 1 and 2 are copied.
                            while (detailsPC.containsKey(String.valueOf(cpt))) {
                                mapDetailsPtsDeClassement.put(String.valueOf(cpt), (Integer) detailsPC.get(String.valueOf(cpt)));
                                ++cpt;
                            }

                            // Les POs gagnees sont indexees par l'id en ligne du joueur
                            HashMap detailsPO = (HashMap) result.get("details_po"); //$NON-NLS-1$
                            for (Joueur joueur : getListeJoueurs()) {
                                // A player whose online id is absent from details_po gets a null
                                // value in the map, which the end-of-game display treats like -1.
                                mapDetailsPOsGagnees.put(joueur.getOnlineId(), (Integer) detailsPO.get(joueur.getOnlineId()));
                                ++cpt;
                            }

                            stickyPartieCourante.setAndPutFinDePartiePubliee(mapDetailsPtsDeClassement, mapDetailsPOsGagnees);

                        } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode()) {
                            StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Publication a \u00e9chou\u00e9 #1", false); //$NON-NLS-1$

                            String message = moteurGraphique.getResources().getString(R.string.parse_erreur_partie_inexistante);
                            StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, message);

                        } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_DEJA_SAUVEGARDEE.getErrorCode()) {
                            FirebaseCrashlytics.getInstance().recordException(new Exception("PublierFinDePartie : STICKY_PARTIE_ERREUR_PARTIE_DEJA_SAUVEGARDEE pour partie " + stickyPartieCourante.getOnlineId() + " par joueur " + stickyPartieCourante.getJoueurActif().getNom()));

                            StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Publication a reussi avec erreur STICKY_PARTIE_ERREUR_PARTIE_DEJA_SAUVEGARDEE", false); //$NON-NLS-1$

                            stickyPartieCourante.setAndPutFinDePartiePubliee(null, null);
                        }
                    } else {
                        StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Publication a \u00e9chou\u00e9 #2", false); //$NON-NLS-1$

                        String message = moteurGraphique.getResources().getString(R.string.erreur);
                        message = String.format(message, e.getMessage());
                        StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, message, Toast.LENGTH_LONG);
                    }

                    // The in-progress flag and the server link indicator are reset on every
                    // outcome, including Parse errors and unhandled codes.
                    stickyPartieCourante.setPublicationDesResultatsEnCours(false);

                    Intent liaisonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
                    liaisonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, false);
                    localBroadcastManager.sendBroadcast(liaisonServeur);
                }
            });
        }
    }

    /**
     * Builds the end-of-game lines: the winner, then one line per rank. Points and POs are shown
     * only when the published maps hold a value other than -1.
     */
    void ajouterCommentairesFinDePartie(List<String> commentaires) {
        // on caclule la liste des joueurs dans l'ordre de classement
        stickyPartieCourante.trierListeJoueursPourClassementFinal();

        // La partie est terminee! Affichage du classement final :)
        commentaires.add(moteurGraphique.getResources().getString(R.string.partie_terminee_1));
        String nomVainqueur;
        if (!stickyPartieCourante.partieEnEquipe)
            nomVainqueur = stickyPartieCourante.getPremierJoueur().getNom();
        else {
            // In team games the winner named is the first listed player of the team ranked 1.
            int idPremEq = stickyPartieCourante.getIdEquipeClassee(1);
            nomVainqueur = ((Joueur) stickyPartieCourante.getListeJoueursEquipe(idPremEq).get(0)).getNom();
        }
        commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_2), nomVainqueur));
        commentaires.add(moteurGraphique.getResources().getString(R.string.partie_terminee_3));


        // est-ce qu'on a les points de classements/POs a recuperer!
        int classement = 1;
        Map<String, Integer> detailsPointsDeClassement = stickyPartieCourante.getDetailsPointsClassement();
        Map<String, Integer> detailsPOsGagnees = stickyPartieCourante.getDetailsPOsGagnees();
        boolean avecDetailsPOs;

        // Ranks are keyed "1", "2" and so on, matching the keys copied when the result was
        // published. The counter only advances while the points map exists.
        if (!stickyPartieCourante.isPartieEnEquipe()) {
            for (Joueur j : stickyPartieCourante.getListeOrdonneeJoueurs()) {
                if (detailsPointsDeClassement != null) {
                    Integer ptsDeClassement = detailsPointsDeClassement.get(String.valueOf(classement));
                    // A missing value or -1 means no ranking points for this rank, so only the
                    // score is shown.
                    if (ptsDeClassement != null && ptsDeClassement != -1) {
                        // Test pour details des POs
                        avecDetailsPOs = false;
                        if (detailsPOsGagnees != null) {
                            Integer POs = detailsPOsGagnees.get(j.getOnlineId());
                            // A missing value or -1 for POs falls back to the line without POs.
                            if (POs != null && POs != -1) {
                                avecDetailsPOs = true;
                                commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_joueur_avec_pts_classement_et_POs), j.getNom(), j.getScore(), ptsDeClassement, POs));
                            }
                        }
                        if (!avecDetailsPOs)
                            commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_joueur_avec_pts_classement), j.getNom(), j.getScore(), ptsDeClassement));
                    } else
                        commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_joueur), j.getNom(), j.getScore()));

                    classement++;
                } else
                    commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_joueur), j.getNom(), j.getScore()));
            }

        } else {
            for (AbstractScoreEquipe scoreEquipe : stickyPartieCourante.getListeScoresEquipesOrdonnee()) {
                // The points map is null when publication ended with the game already saved, so
                // every team then gets the plain score line.
                Integer ptsDeClassement = detailsPointsDeClassement != null ? detailsPointsDeClassement.get(String.valueOf(classement)) : null;
                if (ptsDeClassement != null && ptsDeClassement != -1)
                    commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_equipe_avec_pts_classement), scoreEquipe.getIdEquipe(), scoreEquipe.getScore(), ptsDeClassement));
                else
                    commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_equipe), scoreEquipe.getIdEquipe(), scoreEquipe.getScore()));

                // ATTENTION : une même equipe peut avoir plusieurs entrees pour un meme joueur => ne l'afficher qu'une seule fois!!!
                List<String> objIdsJoueursDejaPresentes = new ArrayList<>();
                // Duplicates are detected by online id, and the list is rebuilt for each team.
                for (Joueur joueur : stickyPartieCourante.getListeJoueursEquipe(scoreEquipe.getIdEquipe())) {
                    if (!objIdsJoueursDejaPresentes.contains(joueur.getOnlineId())) {
                        objIdsJoueursDejaPresentes.add(joueur.getOnlineId());
                        avecDetailsPOs = false;
                        if (detailsPOsGagnees != null) {
                            Integer POs = detailsPOsGagnees.get(joueur.getOnlineId());
                            if (POs != null && POs != -1) {
                                avecDetailsPOs = true;
                                commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_equipe_details_joueur_POs), joueur.getNom(), POs));
                            }
                        }
                        if (!avecDetailsPOs)
                            commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_equipe_details_joueur), joueur.getNom()));
                    }
                }

                // A blank line separates each team block.
                commentaires.add("<br/>");
                classement++;
            }
        }
    }

    ResultatStepJeu determinerJoueurActif() {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();

        // A turn step needs an active player, so a null here stops the step with an
        // AssertionError.
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        if (joueurActif == null) throw new AssertionError();
        // The player is marked as having played and queued for saving before the log line is
        // built.
        joueurActif.setaDejaJoue();
        donneesASauvegarder.ajouterJoueurASauvegarder(joueurActif);

        resultatStepJeu.infosALogguer = new ArrayList<>();
        int resId = joueurActif.ressourceSelonSexe(R.string.partie_en_cours_joueur_actif_m, R.string.partie_en_cours_joueur_actif_f);
        resultatStepJeu.infosALogguer.add(String.format(moteurGraphique.getResources().getString(resId), joueurActif.getNom()));

        return resultatStepJeu;
    }

}
