package com.alvabex.fantasyracing.moteurdejeu.gestionnaires;

import android.content.Context;
import android.util.Log;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves what happens when the graphics engine reports the end of a sticky move: gift stops
 * along the path, the final arrival, obstacles and pestiferation. Game rules are branched on the
 * engine version so that older games keep their behaviour.
 */
public final class GestionnaireFinDeDeplacement {
    //-----------------------------------------------------------------------
    // Membres de classe
    //-----------------------------------------------------------------------
    private static final String LOG_TAG = GestionnaireFinDeDeplacement.class.getSimpleName();

    //-----------------------------------------------------------------------
    // Membres d'instance
    //-----------------------------------------------------------------------
    private StickyMoteur stickyMoteur;
    private Context context;
    private GestionnaireObtentionObjets gestionnaireObtentionObjets;

    //-----------------------------------------------------------------------
    // Constructeurs
    //-----------------------------------------------------------------------
    public GestionnaireFinDeDeplacement(StickyMoteur stickyMoteur, GestionnaireObtentionObjets gestionnaireObtentionObjets) {
        this.stickyMoteur = stickyMoteur;
        this.context = stickyMoteur.getMoteurGraphique();
        this.gestionnaireObtentionObjets = gestionnaireObtentionObjets;
    }

    //-----------------------------------------------------------------------
    // Methodes
    //-----------------------------------------------------------------------
    // Appele a la fin d'un deplacement du sticky : le traitement depend de la raison pour laquelle
    // on attendait le retour du moteur graphique (arret sur case cadeau, deplacement du joueur,
    // deplacement provoque par un eclair, une pestiferation ou une etoile de lancer, ...)
    public ResultatStepJeu surFinDeDeplacement(StickyMoteur.RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique) {
        // Every reason not listed here, including PasEnAttente, is a state error and throws. Only
        // FinDeDeplacementNonBenefique ends as a non-beneficial move.
        if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementIntermediaire_surCaseObjet) {
            return gererArretDeplacementSurCaseCadeau();
        } else if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacement) {
            return gererFinDeDeplacement(true);
        } else if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDerapage) {
            return gererFinDeDeplacement(true);
        } else if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementEnPhaseDAction) {
            return gererFinDeDeplacement(true);
        } else if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementUtilisationChampi) {
            return gererFinDeDeplacement(true);
        } else if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementImpactEclair) {
            return gererFinDeDeplacementImpactEclair_Pestiferation_EtoileDeLancer();
        } else if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementRaccourci) {
            return gererFinDeDeplacement(true);
        } else if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementNonBenefique) {
            return gererFinDeDeplacement(false);
        } else if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementPestiferation) {
            return gererFinDeDeplacementImpactEclair_Pestiferation_EtoileDeLancer();
        } else if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementBaguetteTeleportation) {
            return gererFinDeDeplacement(true);
        } else if (raisonAttenteRetourMoteurGraphique == StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementImpactEtoileDeLancer) {
            return gererFinDeDeplacementImpactEclair_Pestiferation_EtoileDeLancer();
        } else {
            throw new RuntimeException("surFinDeDeplacementJoueur alors que nous n'etions pas en attente (" + raisonAttenteRetourMoteurGraphique + ")");
        }
    }

    /**
     * Precondition: the list of gift stops is non-empty, and its head is the square the sticky has
     * just reached. The step returned here only centres the camera. Logs, gift removal and the
     * next move travel in the future result.
     */
    private ResultatStepJeu gererArretDeplacementSurCaseCadeau() {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        ResultatStepJeu resultatStepJeuApresCentrageCamera = new ResultatStepJeu();
        SPoint coordonneesCaseCadeau = this.stickyMoteur.getListeCasesArretPourCadeau().get(0).getCoordonneesCase();

        // Deplacer le joueur
        Joueur joueurEnDeplacement = this.stickyMoteur.getJoueurEnDeplacement();

        // The vertical direction comes from the move selected for the final destination, even
        // though this is an intermediate stop.
        int deltaToursDePiste = calculerDeltaTourDePiste(coordonneesCaseCadeau, joueurEnDeplacement.getPositionSurPlateau(), ((DirectionMouvement)this.stickyMoteur.getFinDeplacementJoueur().getMouvementSelectionne().second).getDirectionMouvementVertical());
        this.stickyMoteur.majPositionJoueur(joueurEnDeplacement, coordonneesCaseCadeau, deltaToursDePiste);
        // Registered for saving only after the position and lap count are updated.
        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurEnDeplacement);

        // Supprimer la case cadeau
        CaseCadeau caseCadeau = null;
        // Only the first gift square matching the coordinates is emptied. The switch below reads
        // the gift type from it.
        for (CaseCadeau cs : this.stickyMoteur.getListeCasesCadeaux()) {
            if (cs.getCoordonneesCase().equals(coordonneesCaseCadeau)) {
                cs.setCadeauEstPresentEtPousserBox(false);
                caseCadeau = cs;
                break;
            }
        }

        List<String> logObtentionObjet = new ArrayList<>();

        switch (caseCadeau.getTypeCadeauSurCase()) {
            case Coffre: {
                arretSurCaseCoffre(joueurEnDeplacement, resultatStepJeu, resultatStepJeuApresCentrageCamera);
                break;
            }

            case Piece:
            {
                int idStr = this.stickyMoteur.getJoueurEnDeplacement().ressourceSelonSexe(R.string.partie_en_cours_arret_sur_piece_m,
                        R.string.partie_en_cours_arret_sur_piece_f);
                logObtentionObjet.add(context.getResources().getString(idStr));
                arretSurCaseObtentionObjet(Objet.TypeObjet.Piece, logObtentionObjet, joueurEnDeplacement, resultatStepJeu, resultatStepJeuApresCentrageCamera);
                break;
            }

            case Trefle:
            {
                int idStr = this.stickyMoteur.getJoueurEnDeplacement().ressourceSelonSexe(R.string
                        .partie_en_cours_arret_sur_trefle_m, R.string.partie_en_cours_arret_sur_trefle_f);
                logObtentionObjet.add(context.getResources().getString(idStr));
                logObtentionObjet.add(context.getResources().getString(R.string.partie_en_cours_arret_sur_trefle_2));
                // A clover square grants an Etoile object.
                arretSurCaseObtentionObjet(Objet.TypeObjet.Etoile, logObtentionObjet, joueurEnDeplacement, resultatStepJeu, resultatStepJeuApresCentrageCamera);
                break;
            }

            case Bouclier:
            {
                int idStr = this.stickyMoteur.getJoueurEnDeplacement().ressourceSelonSexe(R.string.partie_en_cours_arret_sur_bouclier_m,
                        R.string.partie_en_cours_arret_sur_bouclier_f);
                logObtentionObjet.add(context.getResources().getString(idStr));

                // A shield square grants a Klaxon object.
                arretSurCaseObtentionObjet(Objet.TypeObjet.Klaxon, logObtentionObjet, joueurEnDeplacement, resultatStepJeu, resultatStepJeuApresCentrageCamera);
                break;
            }

            default:
                break;
        }

        // Only the camera centring is returned now. The rest runs once the graphics engine has
        // replied.
        return resultatStepJeu;
    }

    /**
     * Order matters: the head's coordinates are read for caseOuSupprimerObjet before the head is
     * removed. After the removal, the head is the next gift stop, if any.
     */
    private void arretSurCaseObtentionObjet(Objet.TypeObjet typeObjetObtenu, List<String> logsObtentionObjet, Joueur joueurEnDeplacement, ResultatStepJeu resultatStepJeu, ResultatStepJeu resultatStepJeuApresCentrageCamera) {
        // Ajouter des infos au logs (nous venons de recuperer un objet)
        resultatStepJeuApresCentrageCamera.infosALogguer = new ArrayList<>();
        resultatStepJeuApresCentrageCamera.infosALogguer.addAll(logsObtentionObjet);

        // On supprime l'objet de la case
        resultatStepJeuApresCentrageCamera.caseOuSupprimerObjet = this.stickyMoteur.getListeCasesArretPourCadeau().get(0).getCoordonneesCase();

        // Ajouter l'objet au joueur
        this.gestionnaireObtentionObjets.ajouterObjetAJoueur(typeObjetObtenu, joueurEnDeplacement, false, null);
        // Supprimer la case courante de la liste des cases d'arret pour objet
        // Indispensable pour ne pas redeplacer le sticky sur la meme case si le
        // joueur devait s'arreter sur plusieurs objets
        this.stickyMoteur.supprimerPremiereCaseDeListeCasesArretPourCadeau();

        // On prepare pour la suite (remise en jeu du sticky)
        this.stickyMoteur.setFuturResultatStepJeu(resultatStepJeuApresCentrageCamera);

        // On centre la camera sur le sticky
        resultatStepJeu.centrerCameraSurSticky = this.stickyMoteur.getJoueurEnDeplacement().getPositionSurPlateau();

        // After the removal, a non-empty list means another gift lies on the same path. The sticky
        // then goes to that stop instead of the destination.
        if (this.stickyMoteur.getListeCasesArretPourCadeau().size() > 0) {
            // Il y a plusieurs cadeaux sur le meme trajet : on deplace le sticky sur la case cadeau suivante
            resultatStepJeuApresCentrageCamera.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(joueurEnDeplacement.getId(), this.stickyMoteur.getListeCasesArretPourCadeau().get(0), false);
            // Si le deplacement etait un derapage, on doit continuer le derapage apres l'arret sur objet
            if (TypesDeplacement.Derapage.equals(joueurEnDeplacement.getDernierDeplacement())) {
                // Without this, a drift would resume as an ordinary move after the stop.
                resultatStepJeuApresCentrageCamera.deplacerSticky.setEstUnDerapage();
            }
            // On revient dans cette meme methode pour le ramassage de l'objet suivant
            this.stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.FinDeDeplacementIntermediaire_surCaseObjet);
        } else {
            // Plus de cadeaux sur le trajet, on deplace directement le sticky sur la case de fin de deplacement
            resultatStepJeuApresCentrageCamera.deplacerSticky = new ResultatStepJeu.InformationsDeplacementSticky(joueurEnDeplacement.getId(), this.stickyMoteur.getFinDeplacementJoueur(), false);
            // Si le deplacement etait un derapage, on doit continuer le derapage apres l'arret sur objet
            if (TypesDeplacement.Derapage.equals(joueurEnDeplacement.getDernierDeplacement())) {
                resultatStepJeuApresCentrageCamera.deplacerSticky.setEstUnDerapage();
            }
            // La fin du deplacement sera traitee selon le type de fin de deplacement en cours
            this.stickyMoteur.setRaisonAttenteRetourMoteurGraphique(this.stickyMoteur.getTypeFinDeDeplacementEnCours());
        }
    }

    /**
     * A chest grants no object directly. One DKDO die is thrown, and the object is handed out when
     * that result comes back, under the reason set below. No next sticky move is scheduled here.
     */
    private void arretSurCaseCoffre(Joueur joueurEnDeplacement, ResultatStepJeu resultatStepJeu, ResultatStepJeu resultatStepJeuApresCentrageCamera) {
        ModificateurObtentionCadeau modificateurObtentionCadeau = null;

        // Bonus / malus du joueur
        if (this.stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V2.getId()) {
            BonusMalusObtentionCadeau bonusMalusObtentionCadeau = joueurEnDeplacement.getBonusMalusObtentionCadeau();
            if (!bonusMalusObtentionCadeau.equals(BonusMalusObtentionCadeau.Aucun)) {
                modificateurObtentionCadeau = new ModificateurObtentionCadeau(bonusMalusObtentionCadeau);
            }
            StickyApp.log(LOG_TAG, "StickyMoteur - ", "bonus malus pour joueur " + joueurEnDeplacement.getNom() + " : " + bonusMalusObtentionCadeau.getBonusMalus(), false);
        } else {
            StickyApp.log(LOG_TAG, "StickyMoteur - ", "bonus malus pour joueur ignoré pour compat descendante", false);
        }

        // Ajouter des infos au logs (nous venons de recuperer un objet)
        resultatStepJeuApresCentrageCamera.infosALogguer = new ArrayList<>();
        int idStr = this.stickyMoteur.getJoueurEnDeplacement().ressourceSelonSexe(R.string.partie_en_cours_arret_sur_objet_m, R.string.partie_en_cours_arret_sur_objet_f);
        resultatStepJeuApresCentrageCamera.infosALogguer.add(context.getResources().getString(idStr));

        // Lancer dés kdo et attendre le resultat pour savoir quel objet donner
        // Lancer le de et ajouter l'information du de a resultatStepJeuApresCentrageCamera
        HashMap<TypeDes, Integer> desALancer = new HashMap<>();
        desALancer.put(TypeDes.DKDO, 1);
        this.stickyMoteur.ajouterLancerDeDesAResultatStepJeu(desALancer, this.stickyMoteur.getJoueurEnDeplacement(), resultatStepJeuApresCentrageCamera, modificateurObtentionCadeau);

        // La case qu'il faudra supprimer contenant un objet
        resultatStepJeuApresCentrageCamera.caseOuSupprimerObjet = this.stickyMoteur.getListeCasesArretPourCadeau().get(0).getCoordonneesCase();

        // Stockage d'infos pour le traitement du lancer de de
        this.stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_recuperationObjet_durantDeplacement);

        // Supprimer la case courante de la liste des cases d'arret pour objet
        // Indispensable pour ne pas redeplacer le sticky sur la meme case si le
        // joueur devait s'arreter sur plusieurs objets
        this.stickyMoteur.supprimerPremiereCaseDeListeCasesArretPourCadeau();

        // On prepare pour la suite (remise en jeu du sticky)
        this.stickyMoteur.setFuturResultatStepJeu(resultatStepJeuApresCentrageCamera);

        // On centre la camera sur le sticky
        resultatStepJeu.centrerCameraSurSticky = this.stickyMoteur.getJoueurEnDeplacement().getPositionSurPlateau();

        // Moteur V12+ : le joueur en deplacement devient le joueur en interaction
        if (this.stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V12.getId()) {
            // Only from V12 is the moving player also made the interacting player for the die
            // throw.
            this.stickyMoteur.setNouveauJoueurEnInteraction(resultatStepJeu, joueurEnDeplacement);
        }
    }

    /**
     * The flag is false only for FinDeDeplacementNonBenefique. It is passed through to
     * ajouterJoueurDeplace.
     */
    private ResultatStepJeu gererFinDeDeplacement(boolean deplacementEtaitBenefique) {
        ResultatStepJeu resultatStepJeu = null;

        // Deplacer le joueur
        Joueur joueurEnFinDeDeplacement = this.stickyMoteur.getJoueurEnDeplacement();

        // Gift stops have already moved the player along the path, so this delta covers only the
        // last leg. Each leg is counted once.
        int deltaToursDePiste = calculerDeltaTourDePiste(this.stickyMoteur.getFinDeplacementJoueur(), joueurEnFinDeDeplacement.getPositionSurPlateau());
        this.stickyMoteur.majPositionJoueur(joueurEnFinDeDeplacement, this.stickyMoteur.getFinDeplacementJoueur().getCoordonneesCase(), deltaToursDePiste);
        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurEnFinDeDeplacement);

        // A priori on sort du mode de deplacement
        this.stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);

        // Traiter les obstacles sur la case d'arrivee
        if (this.stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V22.getId()) {
            // Moteur V22 et anterieur
            resultatStepJeu = this.stickyMoteur.getGestionnaireObstacles().traiterObstacleSurCaseJoueur(this.stickyMoteur.getFinDeplacementJoueur().getCoordonneesCase(), joueurEnFinDeDeplacement, false);
        } else if (this.stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V35.getId()) {
            // Moteur V23 a V35
            resultatStepJeu = this.stickyMoteur.getGestionnaireObstacles().traiterObstacleSurCaseJoueur_V23Plus(this.stickyMoteur.getFinDeplacementJoueur().getCoordonneesCase(), joueurEnFinDeDeplacement);
        }

        Log.d("GestionnaireFinDeplacement", "synchroPEL - setJoueurEnDeplacement : null.");

        // The moving player and origin are cleared only after obstacle handling, which therefore
        // still runs while the engine records this move.
        this.stickyMoteur.setJoueurEnDeplacement(null, TypesDeplacement.Aucun);
        this.stickyMoteur.setOrigineDeplacementJoueur(null);

        // Sans obstacle, le joueur est ajoute a la liste des joueurs deplaces
        // et une eventuelle pestiferation est traitee
        if (resultatStepJeu == null) {
            this.stickyMoteur.ajouterJoueurDeplace(joueurEnFinDeDeplacement, deplacementEtaitBenefique);

            // Pestiferation is handled here only up to V35; later versions return null at this
            // point.
            if (this.stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V35.getId()) {
                resultatStepJeu = traiterPestiferation(joueurEnFinDeDeplacement);
            }
        }

        return resultatStepJeu;
    }

    /**
     * End of a move caused by lightning, pestiferation or a throwing star. Such a move may leave
     * the player where it was, which changes obstacle handling and the moved-players bookkeeping.
     */
    private ResultatStepJeu gererFinDeDeplacementImpactEclair_Pestiferation_EtoileDeLancer() {
        ResultatStepJeu resultatStepJeu = null;

        // Deplacer le joueur
        Joueur joueurEnFinDeDeplacement = this.stickyMoteur.getJoueurEnDeplacement();

        // Staying on the origin square (for example a provoked move with nowhere to go) skips
        // obstacle handling below.
        boolean joueurSEstDeplace = !this.stickyMoteur.getFinDeplacementJoueur().getCoordonneesCase().equals(this.stickyMoteur.getOrigineDeplacementJoueur());

        // The lap delta is measured from the recorded origin of the provoked move, not from the
        // player's current position.
        int deltaToursDePiste = calculerDeltaTourDePiste(this.stickyMoteur.getFinDeplacementJoueur(), this.stickyMoteur.getOrigineDeplacementJoueur());
        this.stickyMoteur.majPositionJoueur(joueurEnFinDeDeplacement, this.stickyMoteur.getFinDeplacementJoueur().getCoordonneesCase(), deltaToursDePiste);
        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurEnFinDeDeplacement);

        // A priori on sort du mode de deplacement
        this.stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.PasEnAttente);

        // Traiter les obstacles sur la case d'arrivee (uniquement si le joueur s'est deplace)
        if (joueurSEstDeplace) {
            // Unlike gererFinDeDeplacement, the V23+ branch here has no upper version bound.
            if (this.stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V22.getId()) {
                // Moteur V22 et anterieur
                resultatStepJeu = this.stickyMoteur.getGestionnaireObstacles().traiterObstacleSurCaseJoueur(this.stickyMoteur.getFinDeplacementJoueur().getCoordonneesCase(), joueurEnFinDeDeplacement, true);
            } else {
                // Moteur V23+
                resultatStepJeu = this.stickyMoteur.getGestionnaireObstacles().traiterObstacleSurCaseJoueur_V23Plus(this.stickyMoteur.getFinDeplacementJoueur().getCoordonneesCase(), joueurEnFinDeDeplacement);
            }
        }

        Log.d("GestionnaireFinDeplacement", "synchroPEL - setJoueurEnDeplacement : null.");
        this.stickyMoteur.setJoueurEnDeplacement(null, TypesDeplacement.Aucun);
        this.stickyMoteur.setOrigineDeplacementJoueur(null);

        // Sans obstacle, le joueur est ajoute a la liste des joueurs deplaces
        // et une eventuelle pestiferation est traitee
        if (resultatStepJeu == null) {
            // Up to V7 the player is always recorded as a beneficial move, even without moving,
            // and no pestiferation is handled. From V8 the player is recorded only if the position
            // changed, and pestiferation runs with no upper version bound.
            if (this.stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V7.getId()) {
                // Moteur V7 et anterieur : toujours considerer un deplacement benefique,
                // meme s'il n'y a pas eu de deplacement
                this.stickyMoteur.ajouterJoueurDeplace(joueurEnFinDeDeplacement, true);
            } else {
                // Le joueur n'est ajoute a la liste des joueurs deplaces que s'il s'est effectivement deplace
                if (joueurSEstDeplace) {
                    this.stickyMoteur.ajouterJoueurDeplace(joueurEnFinDeDeplacement, false);
                }

                resultatStepJeu = traiterPestiferation(joueurEnFinDeDeplacement);
            }
        }

        return resultatStepJeu;
    }

    // Gerer une eventuelle pestiferation.
    // Le joueur pestifere provoque un deplacement des joueurs adjacents
    private ResultatStepJeu traiterPestiferation(Joueur joueurPestifere) {
        ResultatStepJeu resultatStepJeu = null;
        if (joueurPestifere.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.Pestifere)) {
            SPoint posJoueurPestifere = joueurPestifere.getPositionSurPlateau();

            for (Joueur joueur : stickyMoteur.getJoueursSurCaseAdjacente(joueurPestifere)) {
                // Seuls les joueurs non pestiferes ayant deja joue sont impactes
                if (!joueur.getPersonnage().getListeReglesSpeciales(stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.Pestifere) && joueur.isaDejaJoue()) {
                    SPoint posJoueurImpacte = joueur.getPositionSurPlateau();

                    // Provoquer le mini-deplacement du joueur impacte
                    DeplacementProvoque deplacementProvoque = new DeplacementProvoque(TypesDeplacementsProvoques.Pestiferation, joueur.getPersonnage(), stickyMoteur.getVersionMoteur(), 1, joueurPestifere.getId());

                    // Jusqu'en V31 en fin de liste, ensuite en tete de liste
                    if (stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V31.getId()) {
                        stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementProvoque, joueur);
                    } else {
                        stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementProvoque, joueur);
                    }

                    if (resultatStepJeu == null) {
                        resultatStepJeu = new ResultatStepJeu();
                    }

                    // Animation choc selon le cote d'adjacence
                    SPoint.CoteAdjacence coteAdjacence = posJoueurPestifere.coteAdjacencePoint(posJoueurImpacte, stickyMoteur.getNbLignes(), stickyMoteur.getNbColonnes());
                    // Any side other than these four adds no shock animation, but the provoked
                    // move has already been queued above.
                    switch (coteAdjacence) {
                        case Droite:
                            resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationDroite, joueur.getPositionSurPlateau(), joueur.getId());
                            break;

                        case Bas:
                            resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationBas, joueur.getPositionSurPlateau(), joueur.getId());
                            break;

                        case Haut:
                            resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationHaut, joueur.getPositionSurPlateau(), joueur.getId());
                            break;

                        case Gauche:
                            resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationGauche, joueur.getPositionSurPlateau(), joueur.getId());
                            break;
                    }
                }
            }
        }

        return resultatStepJeu;
    }

    private int calculerDeltaTourDePiste(CaseSelectionnableInformations caseFinDeplacement, SPoint caseOrigDeplacement) {
        // Uses the vertical direction of the move selected on the destination square.
        return calculerDeltaTourDePiste(caseFinDeplacement.getCoordonneesCase(), caseOrigDeplacement, ((DirectionMouvement)caseFinDeplacement.getMouvementSelectionne().second).getDirectionMouvementVertical());
    }

    /**
     * Worked example of the lap count: moving VersLeBas from y=18 to y=2 gives +1, moving
     * VersLeHaut from y=1 to y=17 gives -1. Equal rows, or a row change that matches the
     * direction, give 0, as does any other vertical direction.
     */
    private int calculerDeltaTourDePiste(SPoint caseFinDeplacement, SPoint caseOrigDeplacement, DirectionMouvementVertical directionMouvementVertical) {
        int deltaToursDePiste = 0;
        // Un deplacement vers le bas qui arrive sur une ligne plus haute a franchi le bord du plateau : un tour de plus
        // Un deplacement vers le haut qui arrive sur une ligne plus basse a franchi le bord dans l'autre sens : un tour de moins
        if (directionMouvementVertical == DirectionMouvementVertical.VersLeBas && caseFinDeplacement.getY() < caseOrigDeplacement.getY()) {
            deltaToursDePiste = 1;
        } else if (directionMouvementVertical == DirectionMouvementVertical.VersLeHaut && caseFinDeplacement.getY() > caseOrigDeplacement.getY()) {
            deltaToursDePiste = -1;
        }

        return  deltaToursDePiste;
    }
}
