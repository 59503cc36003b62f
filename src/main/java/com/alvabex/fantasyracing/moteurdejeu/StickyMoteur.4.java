package com.alvabex.fantasyracing.moteurdejeu;

import android.content.Intent;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.ServicePublicationNotificationJoueur;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SousScoreJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class StickyMoteur extends MoteurDeJeu {

    private static final String LOG_TAG = StickyMoteur.class.getSimpleName();

    public enum AttenteRetourServeur {
        PasEnAttente(0),
        PostNouveauJoueurActif(1),
        ;

        int id;

        AttenteRetourServeur(int i) {
            id = i;
        }
    }

    InfosContextuellesUtils infosContextuellesUtils;
    private MoteurGraphique moteurGraphique;
    StickyPartie stickyPartieCourante;
    static int firebase_resultatStepJeu_idkey = 0;

    private boolean pushNotificationNouveauJoueurActifAutorisee;

    /*------------------------------------
    METHODES PUBLIQUES
    ------------------------------------*/
    public void ajouterInfosContextuellesACaseSelectionnable(CaseSelectionnableInformations cs) {
        infosContextuellesUtils.ajouterInfosContextuellesACaseSelectionnable(cs);
    }

    public void ajouterInfosContextuellesCombatSiBouclier(ResultatStepJeu resultatStepJeu, Joueur joueurVictimeDuCombat) {
        infosContextuellesUtils.ajouterInfosContextuellesCombatSiBouclier(resultatStepJeu, joueurVictimeDuCombat);
    }

    public void ajouterInfosContextuellesDoubleDetenteSiBouclier(ResultatStepJeu resultatStepJeu, Joueur joueurAttaque) {
        infosContextuellesUtils.ajouterInfosContextuellesDoubleDetenteSiBouclier(resultatStepJeu, joueurAttaque);
    }

    /**
     * Reading through the getAndReset methods clears the attacked player and the player being
     * resolved as a side effect. Any player still set throws, checked in the order: attacked,
     * moving, resolving.
     */
    void verifierJoueursNull() {
        Joueur joueurEnCoursDeResolution = null, joueurEnDeplacement, joueurAttaque;
        joueurEnCoursDeResolution = getAndResetJoueurEnCoursDeResolutionDAction();

        joueurEnDeplacement = getJoueurEnDeplacement();

        joueurAttaque = getAndResetJoueurAttaque();

        if (joueurAttaque != null) {
            throw new RuntimeException("StickyMoteur::checkAndLogJoueurs() - joueurAttaque non null : " + joueurAttaque.getNom());
        } else if (joueurEnDeplacement != null) {
            throw new RuntimeException("StickyMoteur::checkAndLogJoueurs() - joueurEnDeplacement non null : " + joueurEnDeplacement.getNom());
        } else if (joueurEnCoursDeResolution != null) {
            throw new RuntimeException("StickyMoteur::checkAndLogJoueurs() - joueurEnCoursDeResolutionDAction non null : " + joueurEnCoursDeResolution.getNom());
        }
    }

    /**
     * The key cycles from 1 to 10 and never returns 0. The eleventh call wraps back to 1. The
     * counter is static, so all engines share the same sequence.
     */
    static int getFirebase_resultatStepJeu_idkey() {
        firebase_resultatStepJeu_idkey++;
        if (firebase_resultatStepJeu_idkey > 10) {
            firebase_resultatStepJeu_idkey = 1;
        }
        return firebase_resultatStepJeu_idkey;
    }

    /*---------------------------------------
    Déclenchement d'un vol
     ---------------------------------------*/
    public void setIdJoueurVictimeDUnVol(long idJoueurVictime) {
        stickyPartieCourante.setIdJoueurVictimeDUnVol(idJoueurVictime);
    }

    /**
     * -1 means no theft is pending. The id is cleared after it is read, so a second call returns
     * null until setIdJoueurVictimeDUnVol is called again.
     */
    public Joueur getAndResetJoueurVictimeDUnVol() {
        Joueur resu = null;
        long idVictimeVol = -1;
        idVictimeVol = stickyPartieCourante.getIdJoueurVictimeDUnVol();
        if (idVictimeVol != -1) {
            resu = stickyPartieCourante.joueurDepuisId(idVictimeVol);
            stickyPartieCourante.setIdJoueurVictimeDUnVol(-1);
        }

        return resu;
    }

    /*---------------------------------------
    Séquence d'activation du joueur actif
     ---------------------------------------*/
    public ResultatStepJeu setNouveauJoueurEnInteraction(ResultatStepJeu resultatStepJeu, Joueur nouveauJoueurEnInteraction) {

        return setNouveauJoueurEnInteraction(resultatStepJeu, nouveauJoueurEnInteraction, null, false);
    }

    public ResultatStepJeu setNouveauJoueurEnInteraction(ResultatStepJeu resultatStepJeu, Joueur nouveauJoueurEnInteraction, Joueur joueurSurLequelCentrerLaCamera) {
        return setNouveauJoueurEnInteraction(resultatStepJeu, nouveauJoueurEnInteraction, joueurSurLequelCentrerLaCamera, false);
    }

    public ResultatStepJeu setNouveauJoueurEnInteraction(ResultatStepJeu resultatStepJeu, Joueur nouveauJoueurEnInteraction, Joueur joueurSurLequelCentrerLaCamera, boolean isCasDeChargementPartie) {
        boolean auPrecedentJoueurActifEstLocal = false;
        ResultatStepJeu resultatStepJeuResult;
        boolean postSurServeurNecessaire = false;
        String LOG_METHOD_ID = "setNouveauJoueurEnInteraction : ";
        boolean premierLancementPartie = false;

        // A game load may only resume a post of a new active player that was already pending. Any
        // other waiting state is rejected before anything is changed.
        if (isCasDeChargementPartie && stickyPartieCourante.getAttenteServeurCourante() != AttenteRetourServeur.PostNouveauJoueurActif) {
            throw new RuntimeException("setNouveauJoueurEnInteraction : chgtPartie = true mais attenteServeurCourante ne vaut pas PostNouveauJoueurActif");
        }

        StickyApp.log(LOG_TAG, "StickyMoteur - ", LOG_METHOD_ID + nouveauJoueurEnInteraction.getNom() + "(chgt ? " + isCasDeChargementPartie + ")", false);
        if (!isCasDeChargementPartie) {
            testValiditeNouveauJoueurEnInteraction(nouveauJoueurEnInteraction, resultatStepJeu);
        }

        // The counter and the previous-player check change only when the player actually changes.
        // Naming the same player again leaves the counter and the local flag untouched.
        if (stickyPartieCourante.getIdJoueurEnInteraction() != nouveauJoueurEnInteraction.getId()) {
            stickyPartieCourante.incrementerCptNvJoueurEnInteraction();

            // -1 means no player has been in interaction yet, so there is no previous player to
            // test.
            if (stickyPartieCourante.getIdJoueurEnInteraction() != -1) {
                auPrecedentJoueurActifEstLocal = joueurEstUnJoueurLocal(stickyPartieCourante.getIdJoueurEnInteraction());
            } else {
                // On est en début de partie, est-ce le premier lancement de partie ?
                if (stickyPartieCourante.partieEstEnLigne()) {
                    // The remote counter is 0 only before any remote interaction, which marks the
                    // first launch of an online game.
                    if (stickyPartieCourante.getCptJoueurEnInteractionDistant() == 0) {
                        premierLancementPartie = true;
                    }
                }
            }

            stickyPartieCourante.setIdJoueurEnInteraction(nouveauJoueurEnInteraction.getId());
        }

        // && binds tighter than ||, so a game load always posts and notifies, whatever the other
        // conditions. Otherwise a post happens only for an online game with push allowed and no
        // unplayed remote interaction, after a local active player or at the very first launch.
        if ((auPrecedentJoueurActifEstLocal || premierLancementPartie) && pushNotificationNouveauJoueurActifAutorisee
                && stickyPartieCourante.partieEstEnLigne()
                && !CloudInteraction.interactionDistanteNonJoueeExiste(stickyPartieCourante.getOnlineId())
                || isCasDeChargementPartie) {

            stickyPartieCourante.setAttenteServeurCourante(AttenteRetourServeur.PostNouveauJoueurActif);
            postSurServeurNecessaire = true;

            StickyApp.log(LOG_TAG,"StickyMoteur - ", "setNouveauJoueurEnInteraction postSurServeurNecessaire : true", false);

            // On démarre le service ServicePublicationNotificationJoueur : lance une notification pour appeler le joueur actif
            Intent intent = new Intent(moteurGraphique, ServicePublicationNotificationJoueur.class);
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_JOUEUR, nouveauJoueurEnInteraction.getOnlineId());
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_PARTIE, stickyPartieCourante.onlineId);
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_LOCAL_PARTIE, stickyPartieCourante.id);
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_MAJ_PARTIE, true);
            // The counter value is sent with the notification so each change of active player has
            // its own index.
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_INDEX_JOUEUR_ACTIF, stickyPartieCourante.getCptNvJoueurEnInteraction());
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_NOTIF_MOTEUR_DE_JEU, true);

            ServicePublicationNotificationJoueur.enqueueWork(moteurGraphique, intent);
        }

        // The target and camera are set before the result is stored, so the deferred result is
        // complete when it is shown later.
        resultatStepJeu.nouveauJoueurEnInteraction.setTarget(nouveauJoueurEnInteraction);
        if (joueurSurLequelCentrerLaCamera == null) {
            resultatStepJeu.centrerCameraSurSticky = nouveauJoueurEnInteraction.getPositionSurPlateau();
        } else {
            resultatStepJeu.centrerCameraSurSticky = joueurSurLequelCentrerLaCamera.getPositionSurPlateau();
        }

        if (isCasDeChargementPartie) {
            StickyApp.log(LOG_TAG,"StickyMoteur - ", "cas de chargement d'une partie : true", false);
        }

        // S'il y a besoin, on poste la partie online avant d'afficher ce résultatStepJeu
        if (postSurServeurNecessaire) {
            resultatStepJeuResult = new ResultatStepJeu();
            resultatStepJeuResult.infosALogguer = new ArrayList<>();
            resultatStepJeuResult.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_post_nouveau_joueur_actif));
            // On garde le résultatStepJeu à afficher une fois la publication terminée
            stickyPartieCourante.setResultatStepJeuPostPubNvJoueurActif(resultatStepJeu);
        } else {
            resultatStepJeuResult = resultatStepJeu;
        }

        return resultatStepJeuResult;
    }

    private void testValiditeNouveauJoueurEnInteraction(Joueur nouveauJoueurEnInteraction, ResultatStepJeu resultatStepJeu) {
        if (!resultatStepJeu.demandeInteractionAuJoueur() && (stickyPartieCourante.getFuturResultatStepJeu()==null || !stickyPartieCourante.getFuturResultatStepJeu().demandeInteractionAuJoueur())) {
            StickyApp.logLocalEtFirebase(LOG_TAG,"StickyMoteur - ", "setNouveauJoueurEnInteraction() appelé pour joueur " + nouveauJoueurEnInteraction.getNom());
            StickyApp.logLocalEtFirebase(LOG_TAG,"StickyMoteur - ", "resultatStepJeu : " + resultatStepJeu.toString());
            StickyApp.logLocalEtFirebase(LOG_TAG,"StickyMoteur - ", "futurResultatStepJeu : " + (stickyPartieCourante.getFuturResultatStepJeu()==null?"null":"non null"));
            if (stickyPartieCourante.getFuturResultatStepJeu()!=null) {
                StickyApp.logLocalEtFirebase(LOG_TAG,"StickyMoteur - ", "futurResultatStepJeu : " + stickyPartieCourante.getFuturResultatStepJeu().toString());
            }
            throw new RuntimeException("setNouveauJoueurEnInteraction appelé alors qu'aucune interaction n'est prévue");
        }
    }

    @Override
    public boolean joueurEstUnJoueurLocal(long joueurId) {
        boolean resu = false;
        // A player with no online id is a local player. Otherwise the player is local only if the
        // id matches the current Parse user.
        Joueur j = (Joueur) Joueur.getBox().get(joueurId);
        String objId = j.getOnlineId();
        if (objId != null) {
            if (objId.equals(ParseUser.getCurrentUser().getObjectId())) {
                resu = true;
            } else {
                resu = false;
            }
        } else {
            resu = true;
        }
        return resu;
    }

    /*---------------------------------------
    Contexte d'attaque
     ---------------------------------------*/
    boolean joueurPeutEtrePestifere(Joueur joueurCible) {
        boolean resu = true;

        if (joueurCible.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Pestifere)) {
            resu = false;
        } else if (!joueurCible.isaDejaJoue()) {
            resu = false;
        } else {
            if (getVersionMoteur() > VersionsMoteurDeJeu.VersionsMoteur.V47.getId()) {
                if (stickyPartieCourante.joueurAUnDeplacementProvoqueNonBenefique(joueurCible)) {
                    resu = false;
                }
            }
        }
        return resu;
    }

    /**
     * Up to V47, only an existing Infecte rule blocks infection. From later versions on, the same
     * three conditions as for Pestifere apply.
     */
    public boolean joueurPeutEtreInfecte(Joueur joueurCible) {
        boolean resu = true;
        if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V47.getId()) {
            if (joueurCible.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Infecte)) {
                resu = false;
            }
        } else {
            if (joueurCible.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Infecte)) {
                resu = false;
            } else if (!joueurCible.isaDejaJoue()) {
                resu = false;
            } else if (stickyPartieCourante.joueurAUnDeplacementProvoqueNonBenefique(joueurCible)) {
                resu = false;
            }
        }
        return resu;
    }

    /*------------------------------------
    METHODES DE HAUT NIVEAU
    ------------------------------------*/

    ResultatStepJeu finDePartie() {
        ResultatStepJeu resultatDernierStepJeu = new ResultatStepJeu();

        resultatDernierStepJeu.infosALogguer = new ArrayList<String>();
        List<Joueur> joueursObtenantBonus = new ArrayList<>(); // normalement, il ne devrait y avoir qu'un joueur mais en cas de tie...

        // En partie en équipe, les joueurs les plus avancés ayant fait au moins 2 tours obtiennent le bonus
        if (partieEstEnEquipe()) {
            List<Joueur> listeJoueursLesPlusAvances = stickyPartieCourante.getListeJoueursLesPlusAvances();
            // get(0) requires at least one player in the list. The bonus is given only if the
            // leading players have completed at least 2 laps. Outside team games, no one gets the
            // bonus here.
            if (listeJoueursLesPlusAvances.get(0).getNombreTours() >= 2) {
                joueursObtenantBonus = listeJoueursLesPlusAvances;
            }
        }

        if (joueursObtenantBonus.size() == 1) {
            joueursObtenantBonus.get(0).setBonusFinDePartie();
            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueursObtenantBonus.get(0));
            // The arguments are the player name, the 2-lap threshold and the bonus coefficient for
            // this engine version.
            String log = String.format(getMoteurGraphique().getResources().getString(R.string.partie_terminee_bonus_1_joueur), joueursObtenantBonus.get(0).getNom(), 2, SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.BonusFinDePartie, getVersionMoteur()));
            resultatDernierStepJeu.infosALogguer.add(log);
        } else if (joueursObtenantBonus.size() > 1) {
            StringBuilder noms = new StringBuilder();
            for (Joueur j : joueursObtenantBonus) {
                j.setBonusFinDePartie();
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
                noms.append(j.getNom()).append(", ");
            }
            // This removes the trailing ", ", for example "A, B, " becomes "A, B". The list always
            // has at least two names here.
            noms.setLength(noms.length() - 2);

            String log = String.format(getMoteurGraphique().getResources().getString(R.string.partie_terminee_bonus_x_joueurs), noms, 2, SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.BonusFinDePartie, getVersionMoteur()));
            resultatDernierStepJeu.infosALogguer.add(log);
        }

        // An online game is marked finished but not closed here. End-of-game results are published
        // only if they have not been published already.
        stickyPartieCourante.setPartieEsTerminee();
        if (!stickyPartieCourante.partieEstEnLigne()) {
            // Partie hors ligne : on la clôt directement et on ajoute les commentaires de fin de partie
            stickyPartieCourante.setPartieEstClose();
            List<String> commentaires = new ArrayList<String>();
            ajouterCommentairesFinDePartie(commentaires);
            resultatDernierStepJeu.infosALogguer.addAll(commentaires);
        } else if (!stickyPartieCourante.isFinDePartiePubliee()) {
            StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - DebutDuTour : fin de partie ! ", false);
            // On poste les stats de résultat de partie
            publierFinDePartieEtStatsSiJoueurLocal();
        }

        // The end-of-game screen is requested in every case, online or offline.
        resultatDernierStepJeu.setAfficherFinDePartie(true);

        return resultatDernierStepJeu;
    }

    ResultatStepJeu debutDuPremierTour() {

        // The rules are tested in an if/else chain, so a player gets only the first matching
        // rule's items.
        for (Joueur j : stickyPartieCourante.listeJoueurs) {
            // Gestion des choses à faire s'il s'agit d'un voleur
            if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Voleur)) {
                Objet obj;
                // Stars are floor(laps / 3) + 1, capped at 5. For example, 7 laps gives 3 stars,
                // 12 laps gives 5, and 15 laps gives 6, which the cap brings down to 5.
                int cptEtoiles = (int) (Math.floor(stickyPartieCourante.getNbToursDeJeu() / 3f) + 1);
                int terminateur = Math.min(5, cptEtoiles);

                for (int l = 0; l < terminateur; l++) {
                    obj = new Objet(Objet.TypeObjet.EtoileDeLancer, j);
                    j.ajouterObjet(obj);
                }
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
            }
            // Gestion des potions
            else if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.BuveurDePotionMagique)) {
                Objet obj;
                // Potions are floor(laps / 5) + 1, minus 1 on a multiple of 5, which is the same
                // as ceil(laps / 5). For example, 10 laps gives 2 potions, 11 laps gives 3, and 0
                // laps gives none.
                int cptObjets = (int) (Math.floor(stickyPartieCourante.getNbToursDeJeu() / 5f) + 1);
                // On a besoin d'enlever 1 objet si le nombre de tours est un multiple de 5
                if (stickyPartieCourante.getNbToursDeJeu() % 5 == 0) {
                    cptObjets--;
                }
                for (int l = 0; l < cptObjets; l++) {
                    obj = new Objet(Objet.TypeObjet.PotionDeRechargeMagique, j);
                    j.ajouterObjet(obj);
                }
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
            }
            // Stock initial de pièges
            else if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.VicieuxHommeBete)) {
                // A single trap is given, whatever the number of laps.
                Objet obj = new Objet(Objet.TypeObjet.Piege, j);
                j.ajouterObjet(obj);
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
            }
            // Gestion des pièges du gobelin
            else if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.VicieuxGobelin)) {
                // Before V40, this character gets no traps.
                if (getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V40.getId()) {
                    Objet obj;
                    // Unlike potions, there is no multiple-of-5 adjustment. For example, 10 laps
                    // gives 3 traps, and 20 laps or more gives the cap of 5.
                    int cptObjets = (int) (Math.floor(stickyPartieCourante.getNbToursDeJeu() / 5f) + 1);
                    int terminateur = Math.min(5, cptObjets);

                    for (int l = 0; l < terminateur; l++) {
                        obj = new Objet(Objet.TypeObjet.Piege, j);
                        j.ajouterObjet(obj);
                    }
                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
                }
            }
            // Gestion du Calice de sang
            else if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.PorteurDeCaliceDeSang)) {
                // The chalice level starts increasing only from V55.
                if (getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V55.getId()) {
                    j.incrementerNiveauCaliceDeSang();
                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
                }
            }
        }

        // This always returns null. The first lap only prepares starting items and produces no
        // result to display.
        return null;
    }
}
