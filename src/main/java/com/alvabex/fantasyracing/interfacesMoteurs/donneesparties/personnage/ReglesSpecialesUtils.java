package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage;

import android.content.Context;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers that compute the per-player special-rule info values and build the console
 * explanation lines for each special rule.
 */
public class ReglesSpecialesUtils {
    public static final int RENFORCEMENT_BONUS_MAX_PCT = 10;

    /**
     * Fréquence de réutilisation des baguettes de feu / de téléportation
     *
     * "Tous les tours" jusqu'à la version V21 incluse, "tous les 2 tours" pour les versions suivantes
     */
    public static int frequenceReutilisationBaguettes(int versionMoteur) {
        // V21 and every earlier version allow reuse every turn (1); later versions allow reuse
        // every 2 turns.
        return (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V21.getId()) ? 1 : 2;
    }

    // liste des IDs de règles spéciales du jeu
    public static final int ID_REGLE_SPE_PORTEUR_BAG_TP = 1;
    public static final int ID_REGLE_SPE_PORTEUR_BAG_FEU = 2;
    public static final int ID_REGLE_SPE_BEBE = 3;
    public static final int ID_REGLE_SPE_INIT = 4;
    public static final int ID_REGLE_SPE_RAPIDE = 5;
    public static final int ID_REGLE_SPE_CAPA_CEREBRALES = 6;
    public static final int ID_REGLE_SPE_VOLEUR = 7;
    public static final int ID_REGLE_SPE_DESAMORCAGE = 8;
    public static final int ID_REGLE_SPE_ATT_DS_LE_DOS = 9;
    public static final int ID_REGLE_SPE_PREFERE_TAPER = 10;
    public static final int ID_REGLE_SPE_ATT_POISON = 11;
    public static final int ID_REGLE_SPE_ATT_MORSURE = 12;
    public static final int ID_REGLE_SPE_PESTIFERE = 13;
    public static final int ID_REGLE_SPE_INFECTE = 14;
    public static final int ID_REGLE_SPE_RENFORCEMENT = 15;
    public static final int ID_REGLE_SPE_AIME_LES_KDOS = 16;
    public static final int ID_REGLE_SPE_PIEGES_DOUBLE_DETENTE = 17;
    public static final int ID_REGLE_SPE_LOURD = 18;
    public static final int ID_REGLE_SPE_COSTAUD = 19;
    public static final int ID_REGLE_SPE_VIT_POUR_COGNER = 20;
    public static final int ID_REGLE_SPE_COGNER_CA_MOTIVE = 21;
    public static final int ID_REGLE_SPE_COGNER_CA_SURMOTIVE = 22;
    public static final int ID_REGLE_SPE_PEUREUX = 23;
    public static final int ID_REGLE_SPE_LEGER = 24;
    public static final int ID_REGLE_SPE_AFFINITE_AVEC_LES_LANCES = 25;
    public static final int ID_REGLE_SPE_AGILE = 26;
    public static final int ID_REGLE_SPE_AFFINITE_AVEC_LES_PIEGES = 27;
    public static final int ID_REGLE_SPE_VICIEUX_GOBELIN = 28;
    public static final int ID_REGLE_SPE_PEAU_ECAILLEUSE = 29;
    public static final int ID_REGLE_SPE_VICIEUX_HOMME_BETE = 30;
    public static final int ID_REGLE_SPE_SAC_A_PIEGES = 31;
    public static final int ID_REGLE_SPE_PROFIL_SPRINTEUR = 32;
    public static final int ID_REGLE_SPE_PROFIL_MIXTE = 33;
    public static final int ID_REGLE_SPE_PROFIL_COGNEUR = 34;
    public static final int ID_REGLE_SPE_MAITRISE_DE_LAERODYNAMISME = 35;
    public static final int ID_REGLE_SPE_PORTEUR_DE_CALICE_DE_SANG = 36;
    public static final int ID_REGLE_SPE_POIGNARD_DE_SANG = 37;
    public static final int ID_REGLE_SPE_DEBLOCAGE_CALICE_DE_SANG = 38;
    public static final int ID_REGLE_SPE_MAITRISE_DES_RACCOURCIS = 39;
    public static final int ID_REGLE_SPE_BUVEUR_DE_POTION_MAGIQUE = 40;

    /**
     * Calcule les infos de toutes les règles spéciales du joueur donné
     *
     * @param joueur le joueur concerné
     * @param moteurDeJeu le moteur de jeu courant
     * @return la liste des infos liées à ses règles spéciales de joueur
     */
    public static List<Long> calculerInfosReglesSpeJoueur(Joueur joueur, StickyMoteur moteurDeJeu) {
        ArrayList<Long> infosReglesSpe = new ArrayList<Long>();

        List<ReglesSpeciales> reglesSpe = joueur.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()); // on ne garde que les règles spéciales correspondant à la version de jeu utilisée
        // Sorting fixes the order of the rule blocks, so the same rules always give the same list
        // layout.
        Collections.sort(reglesSpe); // on ordonne les règles spéciales
        for (ReglesSpeciales regleSpe : reglesSpe) {
            // Each rule first adds a marker equal to its ID times 1000 (rule 15 gives 15000), then
            // its own info values, so readers of the list can split it per rule. Renforcement with
            // a bonus of 3 yields 15000, 3.
            infosReglesSpe.add(regleSpe.getId() * 1000l);
            switch(regleSpe) {
                case PorteurDeBaguetteDeFeu: {
                    infosReglesSpe.add(calculerRegleSpeBaguetteDeFeu(joueur, moteurDeJeu));
                    break;
                }
                case PorteurDeBaguetteDeTp: {
                    infosReglesSpe.add(calculerRegleSpeBaguetteDeTp(joueur, moteurDeJeu));
                    break;
                }
                case Bebe: {
                    // The four Bebe values follow the single marker, so this rule takes five
                    // entries in the list instead of two.
                    infosReglesSpe.addAll(calculerRegleSpeBebe(joueur, moteurDeJeu)); // ATTENTION la règle spéciale Bébé ajoute plusieurs infos !!
                    break;
                }
                case Voleur: {
                    infosReglesSpe.add(calculerRegleSpeVoleur(joueur));
                    break;
                }
                case Renforcement: {
                    infosReglesSpe.add(calculerRegleSpeRenforcement(joueur));
                    break;
                }
                case AimeLesCadeaux: {
                    infosReglesSpe.add(calculerRegleSpeAimeLesCadeaux(joueur));
                    break;
                }
                case PorteurDeCaliceDeSang: {
                    infosReglesSpe.add(calculerRegleSpePorteurDeCaliceDeSang(joueur));
                    break;
                }
                case DeblocageCaliceDeSang: {
                    infosReglesSpe.add(calculerRegleSpeDeblocageCaliceDeSang(joueur));
                    break;
                }
                // Rules with no specific info still add a 0, so every other rule takes exactly two
                // entries.
                default: {
                    infosReglesSpe.add(0l);
                    break;
                }
            }
        }
        return infosReglesSpe;
    }

    private static Long calculerRegleSpeVoleur(Joueur joueur) {
        long nbEtoiles = joueur.compterObjet(null, Objet.TypeObjet.EtoileDeLancer, false);

        return nbEtoiles;
    }

    private static Long calculerRegleSpeRenforcement(Joueur joueur) {
        long bonusCombat = joueur.getBonusRenforcement();

        return bonusCombat;
    }

    private static Long calculerRegleSpeAimeLesCadeaux(Joueur joueur) {
        // Only 1 while the rule has been used and not yet processed; 0 before use and again once
        // processed.
        long bonusCombat = (joueur.isaUtiliseAimeLesCadeaux() && !joueur.isAimeLesCadeauxTraite()) ? 1 : 0;

        return bonusCombat;
    }

    private static Long calculerRegleSpePorteurDeCaliceDeSang(Joueur joueur) {
        // Levels 0 to 4 are returned unchanged; any other value, negative ones included, gives 5.
        switch (joueur.getNiveauCaliceDeSang()) {
            case 0: return 0l;
            case 1: return 1l;
            case 2: return 2l;
            case 3: return 3l;
            case 4: return 4l;
            default: return 5l;
        }
    }

    private static Long calculerRegleSpeDeblocageCaliceDeSang(Joueur joueur) {
        // Bit mask with bit n-1 set when level n is unlocked. For example, levels 1 and 3 give 1 +
        // 4 = 5, and the result is always between 0 and 31.
        long masqueNiveaux = 0l;
        if (joueur.aDebloqueNiveauCaliceDeSang(1)) {
            masqueNiveaux = 1l;
        }
        if (joueur.aDebloqueNiveauCaliceDeSang(2)) {
            masqueNiveaux += 2l;
        }
        if (joueur.aDebloqueNiveauCaliceDeSang(3)) {
            masqueNiveaux += 4l;
        }
        if (joueur.aDebloqueNiveauCaliceDeSang(4)) {
            masqueNiveaux += 8l;
        }
        if (joueur.aDebloqueNiveauCaliceDeSang(5)) {
            masqueNiveaux += 16l;
        }

        return masqueNiveaux;
    }

    private static List<Long> calculerRegleSpeBebe(Joueur joueur, StickyMoteur moteurDeJeu) {
        // on calcule l'action du tour courant, s'il y en a une, ou du tour suivant s'il n'y a pas (encore) d'action au tour courant
        int numTour = moteurDeJeu.numeroDuTour();
        if (joueur.getEtatDsLeTour() == Joueur.EtatDsLeTour.AJoue) {
            numTour ++; // on a déjà joué ce tour, la prochaine action vaut pour le prochain tour
        }// else, le joueur n'a pas encore joué ce tour-ci, l'action du tour courant s'applique bien

        // on calcule le numéro de l'action correspondant au numéro de tour spécifié (numérotation de 0 à 3)
        long actionDuTour = (numTour-1) % 4;

        // on crée la liste de résultats
        List<Long> listeFrames = new ArrayList<Long>();
        // Example: on turn 6 (not yet played) the action index is 1, so the list is 0, 5, 2, 3.
        // Turn 1 and turn 5 both give index 0. If the turn number is 0 or less, Java's % returns a
        // negative index and no frame gets the +4.
        for (int i=0 ; i<4 ; i++) {
            long frame = i; // on ajoute à la liste l'ID de la frame de départ correspondante

            if (i == actionDuTour) {
                frame+=4; // s'il s'agit de l'action à effectuer ce tour, la frame est surlignée en ajoutant 4 au numéro de la frame initiale
            }

            listeFrames.add(frame);
        }

        return listeFrames;
    }

    private static Long calculerRegleSpeBaguetteDeFeu(Joueur joueur, StickyMoteur moteurDeJeu) {
        // Only a previous use, flagged by a turn different from -1, can make this non-zero.
        long infoBaguette = 0l; // par défaut, baguette disponible

        // calcul du tour auquel on a utilisé le merveilleux de la baguette de feu pour la dernière fois
        int dernierTourUtilisation = joueur.tourDerniereUtilisationObjet(Objet.TypeObjet.BaguetteDeFeu);

        // si on a déjà utilisé ce merveilleux, on calcule le tour du jeu auquel on pourra l'utilisé à nouveau, si ce tour est dans le futur
        if (dernierTourUtilisation != -1) {
            int prochainTourAutorise = dernierTourUtilisation + frequenceReutilisationBaguettes(moteurDeJeu.getVersionMoteur());
            int nbToursAttente = prochainTourAutorise - moteurDeJeu.numeroDuTour();
            // Worked numbers with a frequency of 2 and a last use on turn 5: on turn 5 this gives
            // 3, on turn 6 it gives 2, on turn 7 it gives 1, and from turn 8 on it is 0. The +1
            // means the value only reaches 0 once the allowed turn has passed.
            infoBaguette = Math.max(0, nbToursAttente + 1);
        }

        return infoBaguette;
    }

    private static Long calculerRegleSpeBaguetteDeTp(Joueur joueur, StickyMoteur moteurDeJeu) {
        long infoBaguette = 0l; // par défaut, baguette disponible

        // calcul du tour auquel on a utilisé le merveilleux de la baguette de TP pour la dernière fois
        int dernierTourUtilisation = joueur.tourDerniereUtilisationObjet(Objet.TypeObjet.BaguetteDeTeleportation);

        // si on a déjà utilisé ce merveilleux, on calcule le tour du jeu auquel on pourra l'utilisé à nouveau, si ce tour est dans le futur
        if (dernierTourUtilisation != -1) {
            int prochainTourAutorise = dernierTourUtilisation + frequenceReutilisationBaguettes(moteurDeJeu.getVersionMoteur());
            int nbToursAttente = prochainTourAutorise - moteurDeJeu.numeroDuTour();
            // Same countdown as the fire wand; keep both calculations in step.
            infoBaguette = Math.max(0, nbToursAttente + 1);
        }

        return infoBaguette;
    }

    /**
     * Affiche dans la console de jeu l'explication en détail de la règle spéciale du joueur donné correspondant à l'ID spécifié
     *
     * @param moteurGraphique le moteur graphique de jeu
     * @param idRegleSpe l'ID de la règle spéciale à afficher
     * @param joueur le joueur concerné
     */
    public static void afficherDetailsRegleSpeDansConsole(MoteurGraphique moteurGraphique, int idRegleSpe, Joueur joueur) {
        // One console entry per summary line, logged in the summary's order.
        for (String resume : getResumeRegleSpe(moteurGraphique, idRegleSpe, joueur)) {
            moteurGraphique.logDansConsoleInformative(resume, false);
        }
    }

    /**
     * Renvoie la liste des lignes d'explications pour la règle spéciale donnée
     *
     * @param idRegleSpe l'ID de la règle spéciale à afficher
     * @param joueur le joueur concerné
     * @return la liste des lignes d'explications pour la règle spéciale donnée
     */
    private static List<String> getResumeRegleSpe(Context context, int idRegleSpe, Joueur joueur) {
        List<String> resumeRegleSpe = new ArrayList<String>();
        ReglesSpeciales regleSpe = ReglesSpeciales.fromId(idRegleSpe);

        // cas général : on affiche toutes les lignes du résumé de la règle spéciale
        if (idRegleSpe != ID_REGLE_SPE_DEBLOCAGE_CALICE_DE_SANG) {
            for (int indexResume = 0; indexResume<regleSpe.getResDetailsResume().size(); indexResume++) {
                int resId = regleSpe.getResDetailsResume().get(indexResume);
                resumeRegleSpe.add(context.getResources().getString(resId));
            }
        } else { // exception pour la règle sur le calice de sang : les lignes affichées dépendent des niveaux débloqués
            // The lines are appended straight into resumeRegleSpe, so the returned list is not
            // needed here.
            getResumeRegleSpeDeblocageCaliceDeSang(context, regleSpe, resumeRegleSpe, joueur);
        }

        return resumeRegleSpe;
    }

    /**
     * @param regleSpe la règle spéciale d'origine (on cible sur le déblocage du calice de sang)
     * @param resumeRegleSpe la liste des lignes de texte d'explications pour la règle spéciale ; la méthode la modifie pour lui ajouter les lignes d'explications supplémentaires
     * @param joueur le joueur qui possède la règle spéciale
     * @return la liste des lignes d'explications complétée
     */
    private static List<String> getResumeRegleSpeDeblocageCaliceDeSang(Context context, ReglesSpeciales regleSpe, List<String> resumeRegleSpe, Joueur joueur) {
        // COPIE DE LA LOGIQUE CI-DESSUS POUR TRAITER LE CAS DE FIGURE DU DEBLOCAGE DU CALICE DE SANG

        // on garde toujours les deux premières lignes et la dernière
        for (int indexResume = 0; indexResume<regleSpe.getResDetailsResume().size(); indexResume++) {
            int resId = regleSpe.getResDetailsResume().get(indexResume);
            // For a nine-line summary, indexes 0, 1 and 8 are always shown. Indexes 2 to 6 map to
            // calice levels 1 to 5, and index 7 is the "no level unlocked" line. If the last index
            // is 7 itself, this first branch shows it unconditionally.
            if (indexResume == 0 || indexResume == 1 || indexResume == regleSpe.getResDetailsResume().size()-1) {
                resumeRegleSpe.add(context.getResources().getString(resId));
            }
            else if (indexResume != 7) { // les autres lignes, hormis l'indice n°7, correspondent chacune à un niveau du calice
                // on adapte l'indice puisque la 1ère phrase n'est pas reprise ici
                int niveauCaliceAssocie = indexResume-1;

                if (joueur.aDebloqueNiveauCaliceDeSang(niveauCaliceAssocie)) {
                    resumeRegleSpe.add(context.getResources().getString(resId));
                }
            } else { // ligne n°7 : affichée seulement si le joueur n'a débloqué aucun niveau de son calice de sang
                if (!joueur.aDebloqueAuMoinsUnNiveauCaliceDeSang()) {
                    resumeRegleSpe.add(context.getResources().getString(resId));
                }
            }
        }

        return resumeRegleSpe;
    }
}
