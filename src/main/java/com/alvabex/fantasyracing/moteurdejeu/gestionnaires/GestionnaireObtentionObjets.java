package com.alvabex.fantasyracing.moteurdejeu.gestionnaires;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SousScoreJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Classe gérant l'obtention d'objets par les coureurs.
 */
public class GestionnaireObtentionObjets {

    private static final String LOG_TAG = GestionnaireObtentionObjets.class.getSimpleName();

    private static final int BONUS_SIMULE_PREMIER_JOUEUR = 6; // bonus de score simulé du premier joueur s'il n'a pas encore joué dans le tour

    private static final int getCoefCaseScoreSimule(int versionMoteur) {
        // Valeur d'une case : un dixième du bonus de tour de piste
        return SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.BonusToursDePiste, versionMoteur) / 10;
    }

    private Context context;
    private StickyMoteur stickyMoteur;

    /**
     * Read once at construction, so the row count is assumed not to change for the lifetime of
     * this object.
     */
    private int nbLignesPlateau; // pour accès rapide, car utilisable souvent

    public GestionnaireObtentionObjets(Context context, StickyMoteur stickyMoteur) {
        this.context = context;
        this.stickyMoteur = stickyMoteur;

        this.nbLignesPlateau = stickyMoteur.getNbLignes();
    }

    private boolean objetActifEstIgnore(int versionMoteur, Personnage personnage, Objet.TypeObjet typeObjet) {
        // Before V16 an active object is never ignored, so it always counts toward the carrying
        // limit.
        return (versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V16.getId()) ? personnage.objetActifEstIgnore(versionMoteur, typeObjet) : false; // fonctionnalité introduite en V16
    }

    /**
     * Le joueur obtient un nouvel objet suite au lancer de dés
     *
     * @param joueur
     * @param resultatDes
     * @param resultatStepJeu
     */
    public void ajouterCadeauAJoueur(Joueur joueur, int resultatDes, ResultatStepJeu resultatStepJeu) {
        // Récupération type de l'objet à recevoir et du nb de ses objets actifs possédés:

        int nbObjetsActifs = joueur.compterObjetsActifs(); // pour voir s'il doit ou non recevoir un nouveau cadeau

        // et, le cas échéant, le nombre d'objets qu'il peut contenir au maximum :
        int nbObjActifsMax = 2;
        // Before V11 every character carries at most 2 active objects.
        if (stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V11.getId()) {
            nbObjActifsMax = joueur.getPersonnage().maximumObjetsActifsTransportables(stickyMoteur.getVersionMoteur());
        }

        Objet.TypeObjet objetARecevoir = Objet.TypeObjet.typeObjetDepuisResultatDes(resultatDes);

        String texteALogguer;   // texte à afficher selon l'obtention ou le gaspillage de l'objet

        // Passive objects are always received. An active object is wasted only when the limit is
        // reached and the character does not ignore that type.
        if (!(objetARecevoir.getGenreObjet().equals(Objet.GenreObjet.Passif)) && nbObjetsActifs >= nbObjActifsMax &&
                !objetActifEstIgnore(stickyMoteur.getVersionMoteur(), joueur.getPersonnage(), objetARecevoir)) { // si joueur ne peut pas recevoir d'objet supplémentaire...
            List<Integer> idResGaspillageObjet = objetARecevoir.getResGaspillageObjet();
            if (idResGaspillageObjet.size() == 1) { // un texte utilisable pour les 2 genres
                texteALogguer = context.getResources().getString(idResGaspillageObjet.get(0));
            } else { // 2 textes différents selon le sexe du joueur
                // A list of any size other than 1 is read as a male/female pair at indexes 0 and
                // 1.
                int idResDemandee = joueur.ressourceSelonSexe(idResGaspillageObjet.get(0), idResGaspillageObjet.get(1));
                texteALogguer = context.getResources().getString(idResDemandee);
            }
            // Set to null so that no object is given below. The waste text is still logged.
            objetARecevoir = null; // aucun objet donné en cas de gaspillage
        } else { // obtention objet
            List<Integer> idResObtentionObjet = objetARecevoir.getResObtentionObjet();
            if (idResObtentionObjet.size() == 1) {
                texteALogguer = context.getResources().getString(idResObtentionObjet.get(0));
            } else {
                int idResDemandee = joueur.ressourceSelonSexe(idResObtentionObjet.get(0), idResObtentionObjet.get(1));
                texteALogguer = context.getResources().getString(idResDemandee);
            }
        }

        resultatStepJeu.infosALogguer.add(texteALogguer);

        if (objetARecevoir != null) {   // Dans le cas d'une obtention d'un objet
            ajouterObjetAJoueur(objetARecevoir, joueur, true, resultatStepJeu);
        }
    }

    /**
     * Un joueur reçoit un objet.
     *
     * @param typeObjet            Objet à donner
     * @param joueur               Joueur receveur
     * @param objetBonusAccessible Si cadeau bonus éventuel accessible
     * @param resultatStepJeu      Variable contenant les infos logguées (peut être null)
     */
    public void ajouterObjetAJoueur(Objet.TypeObjet typeObjet, Joueur joueur, boolean objetBonusAccessible, ResultatStepJeu resultatStepJeu) {

        // L'ajout de l'objet au joueur correspondant :
        if (typeObjet == null) {
            // A null type is a caller error. Wasted gifts are filtered out before this call.
            throw new RuntimeException("ajouterObjetAJoueur() avec typeObjet null !");
        } else {
            joueur.ajouterObjet(new Objet(typeObjet, joueur));
            // The player is marked for saving after every added object, including the bonus ones
            // below.
            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueur);
        }

        // When a bonus is given, it is added without checking the active-object limit.
        if (objetBonusAccessible) {    // si objet bonus accessible
            // BONUS ÉVENTUELS POUR CERTAINS PERSONNAGES :
            String texteALogguerBonus = "";
            Objet.TypeObjet objetBonus = joueur.getPersonnage().obtentionObjetBonus(typeObjet, stickyMoteur.getVersionMoteur()); // null si pas d'objet bonus pour ce joueur et cet objet !
            // Only CarapaceVerte and Piege produce a bonus. Any other type returned is ignored
            // with no text and no object.
            if (objetBonus != null)
                switch (objetBonus) {
                    case CarapaceVerte:
                        int idResDemandee;

                        idResDemandee = joueur.ressourceSelonSexe(R.string.partie_en_cours_recuperation_carapaceVerte_bonus_m, R.string.partie_en_cours_recuperation_carapaceVerte_bonus_f);
                        texteALogguerBonus = context.getResources().getString(idResDemandee);

                        joueur.ajouterObjet(new Objet(objetBonus, joueur)); // bonus = 1 objet supplémentaire !
                        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueur);
                        break;
                    case Piege:
                        idResDemandee = joueur.ressourceSelonSexe(R.string.partie_en_cours_recuperation_banane_bonus_m, R.string.partie_en_cours_recuperation_banane_bonus_f);
                        texteALogguerBonus = context.getResources().getString(idResDemandee);

                        joueur.ajouterObjet(new Objet(objetBonus, joueur)); // bonus = 1 objet supplémentaire !
                        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueur);
                        break;
                }
            // On indique le cadeau bonus si le cas se présentait :
            if (resultatStepJeu != null && !(texteALogguerBonus.equals(""))) {
                resultatStepJeu.infosALogguer.add(texteALogguerBonus);
            }
        }
    }

    /**
     * Reports whether the gap between the highest and lowest raw scores, after simulated-score
     * correction, exceeds the Malus1 threshold. On a score tie the player listed first wins. An
     * empty player list throws. With one player, or all scores equal, both ends are the same
     * player and the gap is 0.
     */
    public boolean bonusMalusActivables() {
        List<Joueur> listeJoueurs = stickyMoteur.getListeJoueurs();
        // Joueur avec le score le plus élevé, et celui avec le score le plus faible
        // (sans Joueur.compareTo(), dont le mode de comparaison peut porter sur les scores simulés)
        Joueur premierJoueur = null;
        Joueur dernierJoueur = null;    // Premier et dernier joueurs sans prise en compte des scores simulés
        for (Joueur j : listeJoueurs) {
            if (premierJoueur == null || j.getScore() > premierJoueur.getScore()) {
                premierJoueur = j;
            }
            if (dernierJoueur == null || j.getScore() < dernierJoueur.getScore()) {
                dernierJoueur = j;
            }
        }
        // Both calls are needed. The leader's own simulated bonus (0 or +6) comes from the second
        // call. The last player's correction depends on their lap deficit behind the leader.
        calculerScoresSimulesPourJoueur(premierJoueur, dernierJoueur);
        calculerScoresSimulesPourJoueur(premierJoueur, premierJoueur);
        // If the last player has more laps than the leader, the delta is negative, no correction
        // applies and only the raw scores are compared.
        int diffScore = premierJoueur.getScoreSimule() - dernierJoueur.getScoreSimule();
        return (diffScore > SeuilsDiffScores.getMalus1(stickyMoteur.getVersionMoteur()));
    }

    /**
     * Calcule le bonus/malus d'obtention de cadeau du joueur selon son écart de score simulé avec le joueur en tête
     *
     * @return Bonus malus selon les seuils de différence de scores
     */
    public BonusMalusObtentionCadeau calculerBonusMalusPourJoueur(Joueur joueur) {

        List<Joueur> listeJoueurs = stickyMoteur.getListeJoueurs();

        // On crée une liste qui classera les joueurs du premier au dernier joueur d'après leur score simulé :
        ArrayList<Joueur> listeJoueursPourCalcul = new ArrayList<>();

        Joueur premierJoueur = null;
        int nbToursPremierJoueur;
        int scorePremierJoueur;

        // The leader is the highest raw score, not the most laps. So other players can be ahead in
        // laps, and they then get no correction.
        for (Joueur j : listeJoueurs) {
            listeJoueursPourCalcul.add(j);
            if (premierJoueur == null || j.getScore() > premierJoueur.getScore()) {
                premierJoueur = j;
            }
        }

        // Récupération du nombre de tours effectués par le premier joueur :
        nbToursPremierJoueur = premierJoueur.getNombreTours();
        scorePremierJoueur = premierJoueur.getScore();

        StickyApp.log(LOG_TAG, "StickyMoteur - ", "Calcul pour joueur " + joueur.getNom() + " (nb tours : " + joueur.getNombreTours() + ")", false);
        StickyApp.log(LOG_TAG, "StickyMoteur - ", "nbToursPremJoueur : " + nbToursPremierJoueur + ", score : " + scorePremierJoueur, false);

        // Calcul des scores simulés de chaque joueur :
        for (Joueur j : listeJoueursPourCalcul) {
            calculerScoresSimulesPourJoueur(premierJoueur, j);
        }

        // Re-read after the loop, since the loop may have given the leader the +6 bonus for not
        // having played yet.
        scorePremierJoueur = premierJoueur.getScoreSimule();

        // Tri du tableau pour le classement / ordonnancement des joueurs :
        Joueur.setCompareSurScoresSimules(true);    // base de comparaison pour tri par scores simulés
        Collections.sort(listeJoueursPourCalcul);
        Joueur.setCompareSurScoresSimules(false);    // rétablissement comparaison sans scores simulés par défaut
        int scoreJoueur = 0;

        StickyApp.log(LOG_TAG, "StickyMoteur - ", "liste triée :", false);
        // The result does not depend on this order. The player's score is found by id, and the
        // sorted list only orders the log lines.
        for (Joueur j : listeJoueursPourCalcul) {
            StickyApp.log(LOG_TAG, "StickyMoteur - ", "joueur " + j.getNom() + " (score sim. : " + j.getScoreSimule() + ")", false);
            if (j.getId() == joueur.getId()) {
                scoreJoueur = j.getScoreSimule();
            }
        }

        // Différence entre le score simulé du joueur en tête et le score simulé du joueur demandeur
        int diffScores = scorePremierJoueur - scoreJoueur;
        StickyApp.log(LOG_TAG, "StickyMoteur - ", "diffScores : " + diffScores, false);

        int versionMoteur = stickyMoteur.getVersionMoteur();

        // Attribution du bonus ou malus selon les seuils de la version du moteur :

        BonusMalusObtentionCadeau bonusMalusJoueur;

        // A small gap (including 0 for the leader) gives a malus, a large gap gives a bonus. With
        // V3 thresholds, a gap of 10 gives Malus1 (6 < 10 <= 12) and a gap of 25 gives Bonus2 (>
        // 24).
        if (diffScores <= SeuilsDiffScores.getMalus2(versionMoteur)) {
            bonusMalusJoueur = BonusMalusObtentionCadeau.Malus2;
        } else if (diffScores <= SeuilsDiffScores.getMalus1(versionMoteur)) {
            bonusMalusJoueur = BonusMalusObtentionCadeau.Malus1;
        } else if (diffScores <= SeuilsDiffScores.getAucun(versionMoteur)) {
            bonusMalusJoueur = BonusMalusObtentionCadeau.Aucun;
        } else if (diffScores <= SeuilsDiffScores.getBonus1(versionMoteur)) {
            bonusMalusJoueur = BonusMalusObtentionCadeau.Bonus1;
        } else {
            bonusMalusJoueur = BonusMalusObtentionCadeau.Bonus2;
        }
        StickyApp.log(LOG_TAG, "StickyMoteur - ", "bonusMalus : " + bonusMalusJoueur, false);

        return bonusMalusJoueur;
    }

    private void calculerScoresSimulesPourJoueur(Joueur premierJoueur, Joueur autreJoueur) {
        int nbToursJoueur;           // pour calcul du bonus avec scores simulés
        int deltaNbToursPremierJoueur;  // idem

        // Récupération du nombre de tours effectués par le joueur :
        nbToursJoueur = autreJoueur.getNombreTours();

        // Only a player with fewer laps than the leader gets a correction. Equal or more laps
        // resets the bonus to 0.
        deltaNbToursPremierJoueur = premierJoueur.getNombreTours() - nbToursJoueur;
        if (deltaNbToursPremierJoueur > 0) {
            // correction du score du joueur selon sa distance par rapport à la fin du plateau :
            int deltaFinDePlateau = nbLignesPlateau - autreJoueur.getPositionSurPlateau().getY() + nbLignesPlateau * (deltaNbToursPremierJoueur - 1);

            // The lap bonus minus one cell value per missing row. With a lap coefficient of 50
            // (cell value 5) and 35 rows, the result is 50 - 175 = -125.
            autreJoueur.setBonusMalusScoreSimule(SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.BonusToursDePiste, stickyMoteur.getVersionMoteur()) - getCoefCaseScoreSimule(stickyMoteur.getVersionMoteur()) * deltaFinDePlateau);
            StickyApp.log(LOG_TAG, "StickyMoteur - ", "joueur " + autreJoueur.getNom() + ", deltaFinPlat : " + deltaFinDePlateau + " bonusMalusSimule : "
                    + (SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.BonusToursDePiste, stickyMoteur.getVersionMoteur()) - getCoefCaseScoreSimule(stickyMoteur.getVersionMoteur()) * deltaFinDePlateau), false);
        } else {
            // Joueur au même tour que le premier joueur : pas de correction
            autreJoueur.setBonusMalusScoreSimule(0);

            // Compared by reference, so only the leader object itself gets the +6.
            if ((autreJoueur == premierJoueur) &&
                    (premierJoueur.getEtatDsLeTour() == Joueur.EtatDsLeTour.NAPasJoue)) {   // Si c'est le premier joueur et qu'il n'a pas encore joué
                autreJoueur.setBonusMalusScoreSimule(BONUS_SIMULE_PREMIER_JOUEUR);
                StickyApp.log(LOG_TAG, "StickyMoteur - ", "joueur " + autreJoueur.getNom() + " en tête et n'a pas encore joué, bonus de score simulé. Score simulé : " + premierJoueur.getScoreSimule(), false);
            }
        }
    }

    /**
     * Constants must stay declared in ascending version order, because the getters stop at the
     * first entry above the requested version.
     */
    private enum SeuilsDiffScores {

        // Différences de scores correspondant à chaque type de bonus/malus, par version du moteur
        // (le classement est fait selon les scores simulés) :
        V2(VersionsMoteurDeJeu.VersionsMoteur.V2.getId(), 10, 15, 25, 30),
        V3(VersionsMoteurDeJeu.VersionsMoteur.V3.getId(), 6, 12, 18, 24);


        int malus2, malus1, aucun, bonus1, versionMoteur;

        SeuilsDiffScores(int versionMoteur, int malus2, int malus1, int aucun, int bonus1) {
            this.versionMoteur = versionMoteur;
            this.malus2 = malus2;
            this.malus1 = malus1;
            this.aucun = aucun;
            this.bonus1 = bonus1;
        }

        /**
         * Returns the exact version's value, otherwise the latest entry older than it. For
         * example, any version after V3 uses the V3 values. A version older than V2 has no entry
         * to fall back on.
         */
        public static int getMalus2(int versionMoteur) {
            int indiceJ = -1;
            for (SeuilsDiffScores seuilsDiffScores : values()) {
                if (seuilsDiffScores.versionMoteur == versionMoteur) {
                    return seuilsDiffScores.malus2;
                } else if (seuilsDiffScores.versionMoteur > versionMoteur) {
                    break;
                } else {
                    indiceJ++;
                }
            }
            return SeuilsDiffScores.values()[indiceJ].malus2;
        }

        public static int getMalus1(int versionMoteur) {
            int indiceJ = -1;
            for (SeuilsDiffScores seuilsDiffScores : values()) {
                if (seuilsDiffScores.versionMoteur == versionMoteur) {
                    return seuilsDiffScores.malus1;
                } else if (seuilsDiffScores.versionMoteur > versionMoteur) {
                    break;
                } else {
                    indiceJ++;
                }
            }
            return SeuilsDiffScores.values()[indiceJ].malus1;
        }

        public static int getAucun(int versionMoteur) {
            int indiceJ = -1;
            for (SeuilsDiffScores seuilsDiffScores : values()) {
                if (seuilsDiffScores.versionMoteur == versionMoteur) {
                    return seuilsDiffScores.aucun;
                } else if (seuilsDiffScores.versionMoteur > versionMoteur) {
                    break;
                } else {
                    indiceJ++;
                }
            }
            return SeuilsDiffScores.values()[indiceJ].aucun;
        }

        public static int getBonus1(int versionMoteur) {
            int indiceJ = -1;
            for (SeuilsDiffScores seuilsDiffScores : values()) {
                if (seuilsDiffScores.versionMoteur == versionMoteur) {
                    return seuilsDiffScores.bonus1;
                } else if (seuilsDiffScores.versionMoteur > versionMoteur) {
                    break;
                } else {
                    indiceJ++;
                }
            }
            return SeuilsDiffScores.values()[indiceJ].bonus1;
        }
    }
}
