/*
 * Declares the game engine as an abstract HandlerThread; MoteurDeJeuManager builds the concrete
 * StickyMoteur and hands it out as this type. Public methods start or load an online or local game
 * and let callers read players, teams, cells, turns and scores, while the protected sur* hooks
 * share their names with entries of MoteurGraphiqueMoteurDeJeuMsgs and take what the graphics side
 * reports. Step outcomes come back either as one ResultatStepJeu or as a
 * ResultatsStepJeuSynchroPartie list.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.des.InfosTourCourant;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.AbstractScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatsStepJeuSynchroPartie;
import com.alvabex.fantasyracing.moteurdejeu.exceptions.PartieADemarreeException;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Interface principale du moteur de jeu.
 * Fait le lien entre la partie et le moteur graphique pour le deroulement de la partie.
 */

public abstract class MoteurDeJeu extends HandlerThread {

    /**
     * Runs as a HandlerThread at Process.THREAD_PRIORITY_URGENT_DISPLAY, so its work happens on this engine's own
     * looper thread, not on the caller's. MoteurDeJeuManager starts it and ends it with
     * quitSafely.
     */
    public MoteurDeJeu(String name) {
        // URGENT_DISPLAY is one of Android's high display priorities, so this thread is scheduled
        // ahead of default-priority threads.
        super(name, Process.THREAD_PRIORITY_URGENT_DISPLAY);
    }

    /**
     * Protected and returns one ResultatStepJeu, whereas the synchronisation and online-loading
     * calls return a whole list.
     */
    protected abstract ResultatStepJeu jouerStep();

    /**
     * The throws clause lets an implementation refuse a player through PartieADemarreeException,
     * so callers must be ready for it.
     */
    protected abstract void ajouterJoueur(Joueur nouveauJoueur) throws PartieADemarreeException;

    public abstract long getStickyPartieId();

    public abstract String getPartieIdUnique();

    public abstract boolean partieADemarre();

    public abstract boolean partieEstTerminee();

    public abstract boolean partieEstEnLigne();

    public abstract String getIdPartieEnLigne();

    public abstract boolean partieEstEnEquipe();

    public abstract int nbJoueursParEquipe();

    /**
     * Takes every setting of an online game in one call, including the JSON layout, the character
     * and disabled-object maps keyed by string, the local player count and an engine version, and
     * reports its outcome as a boolean.
     */
    public abstract boolean debutDePartieEnLigne(String idPartieEnLigne, String nomPartie, int nbColonnes, int nbLignes, String idPlateau, JSONObject plateau, int nbTours, String idJoueurLocalProprietaire, String nomJoueurLocalProprietaire, boolean partieEnEquipe, Map<String, Integer> personnages, Map<String, Integer> objetsDesactives, int nombreDeJoueursLocaux, int versionMoteur);

    public abstract void debutDePartieLocale();

    /**
     * Unlike debutDePartieEnLigne it takes a long id, the same type getStickyPartieId returns,
     * rather than a string id.
     */
    public abstract void initChargementPartie(final long stickyPartieId, boolean partieEnEquipe, final Map<String, Integer> personnages, final Map<String, Integer> objetsDesactives);

    public abstract InfosTourCourant recupererInfosTourCourant();

    /**
     * The sur* hooks are protected and return nothing, so any answer to the graphics side has to
     * travel another way than a return value.
     */
    protected abstract void surActionDeplacement(final CaseSelectionnableInformations caseSelectionnable);

    protected abstract void surActionObjetActif(final Objet.TypeObjet typeObjet, final long idCaseCadeau);

    /**
     * Dice results arrive grouped per TypeDes, each with a list of ResultatDe, the same shape
     * setResultatDes takes.
     */
    protected abstract void surResultatDes(final Map<TypeDes, List<ResultatDe>> resultatDes);

    protected abstract void surResultatSelectionCase(final CaseSelectionnableInformations casesSelectionnable);

    protected abstract void surResultatSelectionChemin(final List<SPoint> pointsChemin);

    protected abstract void surActionNeRienFaire();

    protected abstract void surActionPiece(final CaseSelectionnableInformations caseSelectionnable);

    protected abstract void surChoixUtilisationKlaxon(final boolean utiliserKlaxon);

    protected abstract void surFinDeDeplacementJoueur();

    protected abstract void surFinDeDeplacementCamera();

    protected abstract void surFinDeDeplacementObjet();

    protected abstract void surFinAnimationChocs();

    /**
     * Returns the list type that rejects two consecutive steps asking for interaction and ignores
     * duplicate single adds.
     */
    public abstract ResultatsStepJeuSynchroPartie synchroniserDebutDePartie(boolean partieEnLigne);

    /**
     * Package-private, so only code in moteurdejeu, such as MoteurDeJeuManager.stopperMoteur, can
     * call it; the manager does so just before quitSafely.
     */
    abstract void setPartieInterrompueParUtilisateur();

    public abstract List<Joueur> recupererListeJoueurs();

    public abstract List<AbstractScoreEquipe> recupererListeEquipessOrdonneeSelonclassement();

    public abstract List<Joueur> recupererListeJoueursOrdonneeSelonclassement();

    public abstract List<Joueur> getListeOrdonneeProchainsJoueurs();

    public abstract List<Joueur> getListeOrdonneeJoueurs();

    public abstract List<SPoint> recupererListeCaseAvecTrouEntre(final SPoint pointCaseCourante, final SPoint pointCaseEntree, final DirectionMouvement directionMouvement);

    public abstract List<CaseCadeau> recupererListeCasesCadeauxAbsents();

    public abstract List<CaseCadeau> recupererListeCasesCadeaux();

    public abstract List<CaseObstacle> recupererListeCaseAvecObstacle();

    public abstract List<Long> recupererToursRepopObjets();

    public abstract InfosContextuelles getInfosContextuelleDetailsEquipe(long idEquipeDemandee);

    public abstract InfosContextuelles getInfosContextuelleDetailsJoueur(long idJoueurDemande);

    /**
     * The overloads with idPointEntreeActuel add an int entry-point id to the player or team
     * lookup; the others take the id alone.
     */
    public abstract InfosContextuelles getInfosContextuelleDetailsJoueur(long idJoueurDemandeSelonPointEntree, int idPointEntreeActuel);

    public abstract InfosContextuelles getInfosContextuelleDetailsEquipeDepuisJoueur(long idJoueurDemandeSelonPointEntree);

    public abstract InfosContextuelles getInfosContextuelleDetailsEquipeDepuisJoueur(long idJoueurDemandeSelonPointEntree, int idPointEntreeActuel);

    public abstract InfosContextuelles getInfosContextuelleDetailsEquipe(long idEquipeDemandee, int idPointEntreeActuel);

    public abstract InfosContextuelles getInfosContextuelleObstacle(final TypeObstacle.NomObstacle nomObstacle, SPoint point);

    public abstract Joueur joueurDepuisIndex(int index);

    public abstract AbstractScoreEquipe getScoreEquipe(long idEquipeDemandee);

    public abstract AbstractScoreEquipe getScoreEquipeDepuisJoueur(long idJoueurDemande);

    public abstract Joueur getJoueurActif();

    public abstract int getClassementJoueur(long idJoueurDemande);

    public abstract int numeroDuTour();

    public abstract int nombreDeToursDeJeu();

    /**
     * HandlerThread only provides a looper once start() has run, so a Handler bound to this thread
     * can only exist after the manager starts the engine.
     */
    public abstract Handler getHandler();

    public abstract boolean joueurIgnorePiegeSurCase(long joueurId, SPoint point);

    /**
     * Parallels Joueur.compterObjet, which FinDePartie calls with a StickyPartie instead of going
     * through the engine.
     */
    public abstract int compterObjet(Joueur joueur, Objet.TypeObjet typeObjet, boolean ignorerObjetsUtilises);

    public abstract List<Objet> getListeObjetsJoueur(Joueur joueur, boolean ignorerObjetsUtilises);

    public abstract ResultatsStepJeuSynchroPartie getResultatsStepJeuSynchroPartie();

    /**
     * Returns one step, whereas getResultatStepJeuSynchroPartie just above returns the whole list.
     */
    public abstract ResultatStepJeu getResultatStepJeuCalcule();

    /**
     * These setters, unlike the protected sur* hooks, are public, so other classes can hand
     * results to the engine directly.
     */
    abstract public void setResultatDes(final Map<TypeDes, List<ResultatDe>> resultatDes);

    abstract public void setResultatSelectionCase(final CaseSelectionnableInformations resultatCaseSelectionnee);

    /**
     * Plural variant taking several selected cells at once, next to the single-cell setter above.
     */
    abstract public void setResultatSelectionCases(final List<CaseSelectionnableInformations> resultatCaseSelectionnee);

    public abstract void ajouterCloudInteractionAuxDonneesASauvegarder(final CloudInteraction donneesASauvegarder);

    public abstract void setResultatSelectionChemin(List<SPoint> sPoints);

    public abstract Joueur getJoueurEnInteraction();

    public abstract int getNbLignes();

    public abstract int getNbColonnes();

    public abstract String getNomPartie();

    public abstract ParametrageDes getParametrageDes();

    public abstract boolean joueurEstDeplace(Joueur joueur);

    public abstract boolean joueurEstUnJoueurLocal(long onlineId);

    public abstract int getVersionMoteur();

    /**
     * Local loading returns one ResultatStepJeu and online loading a
     * ResultatsStepJeuSynchroPartie; the online form also takes an enLigne flag.
     */
    public abstract ResultatStepJeu chargerPartieLocale(long idPartie);

    public abstract ResultatsStepJeuSynchroPartie chargerPartieEnLigne(long idPartie, boolean enLigne);
}
