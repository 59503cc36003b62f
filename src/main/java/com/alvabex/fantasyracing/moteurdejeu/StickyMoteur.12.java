package com.alvabex.fantasyracing.moteurdejeu;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurRetournerLeDe;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;

import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class StickyMoteur extends MoteurDeJeu {


    public static class RaisonAttenteRetourMoteurGraphiqueConverter implements PropertyConverter<RaisonAttenteRetourMoteurGraphique, Integer> {
        @Override
        public RaisonAttenteRetourMoteurGraphique convertToEntityProperty(Integer databaseValue) {
            // A null column maps back to null, which mirrors convertToDatabaseValue. It does not
            // map to PasEnAttente.
            if (databaseValue == null) {
                return null;
            }
            for (RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique : RaisonAttenteRetourMoteurGraphique.values()) {
                if (raisonAttenteRetourMoteurGraphique.id == databaseValue) {
                    return raisonAttenteRetourMoteurGraphique;
                }
            }
            // Stored ids are looked up by value, not by ordinal, so constants can be reordered
            // freely. Changing an existing id breaks saved games. A database value with no
            // matching constant fails loudly here instead of loading as null.
            throw new RuntimeException("RaisonAttenteRetourMoteurGraphiqueConverter : valeur de base de donnees (" + databaseValue + ") non identifiee dans l'enum");
        }

        @Override
        public Integer convertToDatabaseValue(RaisonAttenteRetourMoteurGraphique entityProperty) {
            return entityProperty == null ? null : entityProperty.id;
        }
    }


    List<SPoint> cheminSelectionne;
    GestionnaireObstacles gestionnaireObstacles;
    StickyPartie stickyPartieCourante;
    DonneesASauvegarder donneesASauvegarder;


//region par défaut


    public boolean joueurPossedeObjet(Joueur joueur, Objet.TypeObjet objet, boolean avecObjetsDesCoequipiers) {
        // With avecObjetsDesCoequipiers set, teammates' objects count as owned.
        return joueur.possedeObjet(stickyPartieCourante, objet, avecObjetsDesCoequipiers);
    }

    @Override
    public Joueur joueurDepuisIndex(int index) {
        return stickyPartieCourante.joueurDepuisIndex(index);
    }

    @Override
    public int getClassementJoueur(long idJoueur) //donne le classement d'un joueur selon son id en parcourant la liste des joueurs classés
    {
        // Ranking is 1-based. If the id is absent from the ordered list, the result is the list
        // size plus one. For example, with 4 ranked players and a missing id, the result is 5.
        int classement = 1;
        for (Joueur joueur : this.stickyPartieCourante.getListeJoueursOrdonneeSelonClassement()) {
            if (joueur.getId() == idJoueur) {
                break;
            } else {
                classement++;
            }
        }
        return classement;
    }

    public Joueur getAndResetJoueurEnCoursDeResolutionDAction() {
        return stickyPartieCourante.getAndResetJoueurEnCoursDeResolutionDAction();
    }

    public Joueur getAndNotResetJoueurEnCoursDeResolutionDAction() {
        return stickyPartieCourante.getJoueurEnCoursDeResolutionDAction();
    }

    public void setJoueurEnCoursDeResolutionDAction(Joueur joueurEnCoursDeResolutionDAction) {
        stickyPartieCourante.setJoueurEnCoursDeResolutionDAction(joueurEnCoursDeResolutionDAction);


        // The updated game is queued for saving. getAndResetJoueurEnCoursDeResolutionDAction
        // clears the value without queuing a save.
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
    }

    public Joueur getAndResetJoueurAttaque() {

        // The game is queued for saving before the attacked player is read and cleared.
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
        return stickyPartieCourante.getAndResetJoueurAttaque();
    }

    public void setJoueurAttaque(Joueur joueurAttaque) {
        stickyPartieCourante.setJoueurAttaque(joueurAttaque);


        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
    }

    public Joueur getJoueurEnDeplacement() {
        // Null when no player is currently moving.
        return stickyPartieCourante.recupererJoueurEnDeplacement();
    }

    /**
     * Met à jour le joueur en déplacement et enregistre ce changement.
     *
     * @param joueurEnDeplacement
     * @param typesDeplacement    : le type de déplacement retenu comme dernier déplacement du joueur.
     */
    public void setJoueurEnDeplacement(Joueur joueurEnDeplacement, TypesDeplacement typesDeplacement) {


        this.stickyPartieCourante.setJoueurEnDeplacement(joueurEnDeplacement);

        if (joueurEnDeplacement != null) {
            // The last displacement type is only recorded for a non-null player. Passing null only
            // clears the moving player on the game.
            joueurEnDeplacement.setDernierDeplacement(typesDeplacement);

            donneesASauvegarder.ajouterJoueurASauvegarder(joueurEnDeplacement);
        }

        // la partie est sauvegardée dans tous les cas, y compris quand on passe à null
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
    }

    /**
     * Ajoute un déplacement provoqué à la liste des déplacements provoqués en attente du joueur subissant.
     *
     * @param deplacementProvoque
     * @param joueurSubissant
     */
    @Deprecated
    public void ajouterDeplacementProvoque(DeplacementProvoque deplacementProvoque, Joueur joueurSubissant) {
        this.stickyPartieCourante.ajouterDeplacementProvoquePourJoueur(joueurSubissant, deplacementProvoque);
    }

    /**
     * Ajoute un déplacement provoqué en fin de la liste des déplacements provoqués en attente du joueur subissant.
     *
     * @param deplacementProvoque
     * @param joueurSubissant
     */
    public void ajouterDeplacementProvoqueEnFinDeListe(DeplacementProvoque deplacementProvoque, Joueur joueurSubissant) {
        this.stickyPartieCourante.ajouterDeplacementProvoqueEnFinDeListePourJoueur(joueurSubissant, deplacementProvoque);

    }

    /**
     * A displacement placed at the head is resolved before those already waiting for this player.
     */
    public void ajouterDeplacementProvoqueEnTeteDeListe(DeplacementProvoque deplacementProvoque, Joueur joueurSubissant) {
        this.stickyPartieCourante.ajouterDeplacementProvoqueEnTeteDeListePourJoueur(joueurSubissant, deplacementProvoque);
    }

    public void ajouterDeplacementProvoquePourJoueurALIndex(DeplacementProvoque deplacementProvoque, Joueur joueurSubissant, int index) {
        this.stickyPartieCourante.ajouterDeplacementProvoquePourJoueurALIndex(joueurSubissant, deplacementProvoque, index);
    }


//region MAJ JOUEURS

    // Met à jour les statistiques des joueurs ayant infligé le déplacement provoqué (hors coéquipiers en partie en équipe)
    private void majStatsJoueursInfligeantDeplacementProvoque(Joueur joueurSubissant, DeplacementProvoque deplacementProvoque) {

        List<Long> idsJoueursInfligeant = new ArrayList<>();
        idsJoueursInfligeant.add(deplacementProvoque.getIdJoueurInfligeant());
        // The main inflicter comes first, then the extra ones, so each of them is credited once
        // per listed id.
        idsJoueursInfligeant.addAll(deplacementProvoque.getIdsJoueursInfligeantsSupplementaires());

        for (long id : idsJoueursInfligeant) {
            Joueur joueurInfligeant = this.stickyPartieCourante.joueurDepuisId(id);

            // Statistics are only counted from engine V5 on. An id that resolves to no player in
            // the current game is skipped.
            if (this.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V5.getId() && joueurInfligeant != null) {


                // In a team game, a player hitting a teammate gains no statistic. In a
                // free-for-all, every inflicter counts.
                if(!stickyPartieCourante.partieEnEquipe || joueurSubissant.getEquipe()!= joueurInfligeant.getEquipe()){

                // At most one of these type counters moves per displacement. Types not listed here
                // change no counter.
                if (deplacementProvoque.getTypeDeplacementProvoque().equals(TypesDeplacementsProvoques.GrosChoc)) {


                    joueurInfligeant.incrementerNbGrosChocsInfliges(this.getVersionMoteur());

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);
                } else if (deplacementProvoque.getTypeDeplacementProvoque().equals(TypesDeplacementsProvoques.PetitChoc)) {

                    joueurInfligeant.incrementerNbPetitsChocsInfliges();

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);

                } else if (deplacementProvoque.getTypeDeplacementProvoque().equals(TypesDeplacementsProvoques.Eclair)) {
                    joueurInfligeant.incrementerNbReculsEclairsInfliges();

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);
                } else if (deplacementProvoque.getTypeDeplacementProvoque().equals(TypesDeplacementsProvoques.Pestiferation)) {
                    joueurInfligeant.incrementerNbPestiferations();

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);
                } else if (deplacementProvoque.getTypeDeplacementProvoque().equals(TypesDeplacementsProvoques.ImpactEtoileDeLancer)) {
                    joueurInfligeant.incrementerNbImpactsEtoilesDeLancer();

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);
                }

                // Encrottage is counted independently of the type above, and only from V41. The
                // same displacement can therefore raise two counters for one player.
                if (deplacementProvoque.isEstUnEncrottage() && this.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V41.getId()) {
                    joueurInfligeant.incrementerNbEncrottage();

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);
                }



            }}
        }

    }


//endregion


    @Override
    public int getNbLignes() {
        return this.stickyPartieCourante.getNbLignes();
    }

    @Override
    public int getNbColonnes() {
        return this.stickyPartieCourante.getNbJoueurs();
    }

//endregion par défaut




    public enum RaisonAttenteRetourMoteurGraphique {

        PasEnAttente(0, null),
        ResultatLancerDeDes_deplacement(1, null),
        ResultatLancerDeDes_deplacementbonus1D3_asduvolant(2, null),
        ResultatLancerDeDes_deplacementbonus1D3_victoirecombat(3, null),
        ResultatLancerDeDes_recuperationObjet_durantDeplacement(4, null), // lancer de dés effectué pour choisir l'objet à récupérer durant un déplacement
        ResultatLancerDeDes_Combat(6, null),
        ResultatLancerDeDes_Combat_attaqueDansLeDos(37, null),
        ResultatLancerDeDes_Combat_attaqueDeMorsure(39, null),

        ResultatLancerDeDes_GrosChoc(7, null),
        ResultatLancerDeDes_PetitChoc(8, null),
        ResultatLancerDeDes_UtilisationObjet(9, null),
        ResultatSelectionCase_deplacementNormal(10, TypesDeplacement.PhaseDeplacement),     // Déplacement sur case d'arrivée après sélection
        ResultatSelectionCase_victoireCombat(25, TypesDeplacement.DeplacementTactique),
        ResultatSelectionCase_choc(11, TypesDeplacement.GrosChoc),
        ResultatSelectionCase_derapage(12, TypesDeplacement.Derapage),
        ResultatSelectionCase_UtilisationObjet(13, TypesDeplacement.Objet),     // Déplacement sur case d'arrivée après sélection (objet)
        ResultatSelectionCase_ImpactEclair(14, TypesDeplacement.Eclair),
        ResultatSelectionCase_AdversaireMordable(38, TypesDeplacement.Aucun),
        ResultatSelectionCase_BiberonBiere(40, TypesDeplacement.BiberonDeBiere),
        ResultatSelectionCase_AimeLesCadeaux(41, TypesDeplacement.AimeLesCadeaux),
        ResultatSelectionCase_VerglasHaut(42, TypesDeplacement.SortieVerglasHaut),
        ResultatSelectionCase_VerglasBas(43, TypesDeplacement.SortieVerglasBas),
        ResultatSelectionCase_VerglasGauche(44, TypesDeplacement.SortieVerglasGauche),
        ResultatSelectionCase_VerglasDroite(45, TypesDeplacement.SortieVerglasDroite),

        ResultatSelectionChemin_UtilisationObjet(15, null),
        FinDeDeplacementIntermediaire_surCaseObjet(16, null),
        FinDeDeplacement(17, null),
        FinDeDerapage(18, null),
        FinDeDeplacementEnPhaseDAction(19, null),
        FinDeDeplacementUtilisationChampi(20, null),
        FinDeDeplacementImpactEclair(21, null),
        ChoixAction(22, null),
        ChoixUtilisationKlaxon(23, null),
        FinDeDeplacementObjet(24, null),
        ResultatSelectionCase_ChuteTrou(25, TypesDeplacement.SortieTrou),
        ResultatLancerDeDes_Raccourci(26, null),
        ResultatSelectionCase_Raccourci(27, TypesDeplacement.PriseRaccourci),
        FinDeDeplacementRaccourci(28, null),
        FinDeDeplacementNonBenefique(29, null),
        ResultatSelectionCase_Pestiferation(30, TypesDeplacement.Pestiferation),
        FinDeDeplacementPestiferation(31, null),
        FinDeDeplacementBaguetteTeleportation(32, null),
        ResultatLancerDeDes_VolPiege(33, null),
        ResultatLancerDeDes_VolObjet(34, null),
        ResultatSelectionCase_ImpactEtoileDeLancer(35, TypesDeplacement.ImpactEtoileDeLancer),
        FinDeDeplacementImpactEtoileDeLancer(36, null),

        FinAnimationChoc(46, null);

        int id;
        /**
         * Set for the case-selection reasons that move a player and null for dice rolls and
         * end-of-move steps. AdversaireMordable carries Aucun because selecting the bitten
         * opponent does not move anyone.
         */
        TypesDeplacement typeDeplacementAssocie;


        RaisonAttenteRetourMoteurGraphique(int id, TypesDeplacement typeDeplacementAssocie) {
            this.id = id;
            this.typeDeplacementAssocie = typeDeplacementAssocie;
        }


        public TypesDeplacement getTypeDeplacementAssocie() {
            return typeDeplacementAssocie;
        }
    }

    public void setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique) {
        this.stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(raisonAttenteRetourMoteurGraphique);
    }

    public RaisonAttenteRetourMoteurGraphique getRaisonAttenteRetourMoteurGraphique() {

        // This is the only accessor here that tolerates a missing current game. It returns null
        // rather than failing.
        return this.stickyPartieCourante != null ? this.stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique() : null;


    }

    public void setListeCasesArretPourCadeau(List<CaseSelectionnableInformations> listeCasesArretPourCadeau) {

        // The given cases are added to the game's list, not substituted for it.
        this.stickyPartieCourante.ajouterListeCasesArretPourCadeau(listeCasesArretPourCadeau);
    }

    public List<CaseSelectionnableInformations> getListeCasesArretPourCadeau() {

        return stickyPartieCourante.getListeCasesArretPourCadeau();
    }

    public void supprimerPremiereCaseDeListeCasesArretPourCadeau() {
        // The list is consumed from the front, one stop at a time.
        this.stickyPartieCourante.supprimerPremiereCaseDeListeCasesArretPourCadeau();
    }


    public CaseSelectionnableInformations getFinDeplacementJoueur() {

        return stickyPartieCourante.getFinDeplacementJoueur();
    }

    public void setOrigineDeplacementJoueur(SPoint origineDeplacementJoueur) {

        stickyPartieCourante.setOrigineDeplacementJoueur(origineDeplacementJoueur);
    }

    public void setFinDeplacementJoueur(CaseSelectionnableInformations finDeplacementJoueur) {
        this.stickyPartieCourante.setFinDeplacementJoueur(finDeplacementJoueur);
    }

    public List<CaseCadeau> getListeCasesCadeaux() {

        return this.stickyPartieCourante.getListeCasesCadeaux();
    }

    public SPoint getOrigineDeplacementJoueur() {

        return stickyPartieCourante.getOrigineDeplacementJoueur();
    }

    /**
     * Ajoute un joueur à la liste des joueurs déplacés : en tête de liste pour un déplacement bénéfique, en fin de liste sinon.
     *
     * @param joueur
     * @param deplacementEtatBenefique
     */
    public void ajouterJoueurDeplace(Joueur joueur, boolean deplacementEtatBenefique) {
        if (deplacementEtatBenefique) {
            this.stickyPartieCourante.ajouterJoueurDeplaceALIndexZero(joueur);
        } else {
            this.stickyPartieCourante.ajouterJoueurDeplaceEnFinDeListe(joueur);
        }

    }


    public RaisonAttenteRetourMoteurGraphique getTypeFinDeDeplacementEnCours() {

        return this.stickyPartieCourante.getTypeFinDeDeplacementEnCours();
    }

    public void setFinTypeDeDeplacementEnCours(RaisonAttenteRetourMoteurGraphique finTypeDeDeplacementEnCours) {
        this.stickyPartieCourante.setTypeFinDeDeplacementEnCours(finTypeDeDeplacementEnCours);
    }

    public GestionnaireObstacles getGestionnaireObstacles() {

        return this.gestionnaireObstacles;
    }





    /**
     * Définit le résultat de step de jeu à venir dans la partie courante.
     *
     * @param futurResultatStepJeu
     */
    public void setFuturResultatStepJeu(ResultatStepJeu futurResultatStepJeu) {
        this.stickyPartieCourante.setFuturResultatStepJeu(futurResultatStepJeu);
    }

    public void ajouterLancerDeDesAResultatStepJeu(HashMap<TypeDes, Integer> lancer, Joueur j, ResultatStepJeu resultatStepJeu) {

        // Same as the full overload with no implicit modifier.
        ajouterLancerDeDesAResultatStepJeu(lancer, j, resultatStepJeu, null);
    }

    public void ajouterLancerDeDesAResultatStepJeu(HashMap<TypeDes, Integer> lancer, Joueur j, ResultatStepJeu resultatStepJeu, ModificateurDes moificateurImplicite) {


        ModificateurDes modificateurRetournerLeDe;
        // Up to V10 the die-turning modifier always uses the Offensif profile. Later versions use
        // the rolling character's profile for the current engine version, so old saved games
        // replay with their original rule.
        if (this.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V10.getId()) {

            modificateurRetournerLeDe = new ModificateurRetournerLeDe(ProfilPersonnage.Offensif);
        } else {
            modificateurRetournerLeDe = new ModificateurRetournerLeDe(j.getPersonnage().getProfil(this.getVersionMoteur()));
        }

        // Stars held by teammates are counted too.
        int nbEtoiles = j.compterObjet(this.stickyPartieCourante, Objet.TypeObjet.Etoile, true);

        // The turning modifier is only offered when at least one star is available. The pair holds
        // the modifier and how many dice may be turned, e.g. 2 stars give (modifier, 2).
        if (nbEtoiles > 0) {
            resultatStepJeu.modificateurDesPourLancer = new Pair<>(modificateurRetournerLeDe, nbEtoiles);
        }


        // A null implicit modifier leaves whatever the result already holds untouched.
        if (moificateurImplicite != null) {
            resultatStepJeu.setModificateurImplicite(moificateurImplicite);
        }

        // The result gets its own map, so later changes to the caller's map do not change the dice
        // to roll.
        resultatStepJeu.desALancer = new HashMap<>(lancer);


        // The roll id is the current time in milliseconds. Together with the game id and player
        // id, it tells rolls apart only if the same player does not roll twice within one
        // millisecond.
        final long idLancer = Calendar.getInstance().getTimeInMillis();
        IdentifiantLancerDes identifiantLancerDes = new IdentifiantLancerDes(this.stickyPartieCourante.getId(), j.getId(), idLancer);

        // The identifier is queued for saving before being attached to the result, so the saved
        // roll and the returned step share the same identifier.
        this.donneesASauvegarder.setIdentifiantLancerDes(identifiantLancerDes);

        resultatStepJeu.identifiantLancerDes.setTarget(identifiantLancerDes);
    }




    public void objetEnCoursDUtilisationParJoueur(Objet.TypeObjet typeObjet) {
        this.stickyPartieCourante.setObjetEnCoursDUtilisationParJoueur(typeObjet);
    }

    public void cheminSelectionnePourObjetEnCoursDUtilisation(List<SPoint> cheminSelectionne) {
        this.stickyPartieCourante.setCheminPourObjetEnCoursDUtilisation(cheminSelectionne);
    }

    public void setPorteeObjetEnCoursDUtilisation(int portee) {
        this.stickyPartieCourante.setPorteeMaximaleObjetEnCoursDUtilisation(portee);
    }

    @Override
    public ParametrageDes getParametrageDes() {
        return stickyPartieCourante.getParametrageDes();
    }

    public static class AttenteRetourServeurConverter implements PropertyConverter<AttenteRetourServeur, Integer> {


        @Override
        public AttenteRetourServeur convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            for (AttenteRetourServeur attenteRetourServeur : AttenteRetourServeur.values()) {
                // Unknown values throw rather than defaulting to PasEnAttente.
                if (attenteRetourServeur.id == databaseValue) {
                    return attenteRetourServeur;
                }
            }
            throw new RuntimeException("AttenteRetourServeur : valeur de base de donnees (" + databaseValue + ") non identifiee dans l'enum");
        }

        @Override
        public Integer convertToDatabaseValue(AttenteRetourServeur entityProperty) {
            return entityProperty == null ? null : entityProperty.id;
        }
    }

    public enum AttenteRetourServeur {

        /**
         * Persisted through AttenteRetourServeurConverter. The ids must stay unchanged for saved
         * games to reload.
         */
        PasEnAttente(0),
        PostNouveauJoueurActif(1);

        int id;

        AttenteRetourServeur(int id) {
            this.id = id;
        }
    }

    public enum RaisonSelectionCaseDurantPhaseAction {
        ActionDeplacement,
        ActionPiece,
    }


}
