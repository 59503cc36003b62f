package com.alvabex.fantasyracing.moteurdejeu;

import android.content.SharedPreferences;

import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.BuildConfig;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatsStepJeuSynchroPartie;
import com.alvabex.fantasyracing.moteurdejeu.exceptions.PartieADemarreeException;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant_;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.parse.ParseUser;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Gere les différentes étapes lors d'une partie.
 */
public class StickyMoteur extends MoteurDeJeu {
	private static final String LOG_TAG = StickyMoteur.class.getSimpleName();
	private MoteurGraphique moteurGraphique;
	private static int firebaseStart_DebutDePartieId = 0;
	private static int firebaseEnd_DebutDePartieId = 0;
	DonneesASauvegarder donneesASauvegarder;
	StickyPartie stickyPartieCourante;

	SequencementSteps sequencementSteps;
	GestionnaireObstacles gestionnaireObstacles;
	CalculateurStepDeJeu calculateurStepDeJeu;

	@Override
	public void debutDePartieLocale() {
		// The start and end counters both go up once per call. In a crash report, a start value
		// ahead of the end value means the game setup did not finish.
		FirebaseCrashlytics.getInstance().setCustomKey("debutDePartie_Start", Calendar.getInstance().getTimeInMillis() + " - " + firebaseStart_DebutDePartieId++);

		DonneesASauvegarder.getInstance().reset();

		Random rm = new Random();
		// nombre de lignes
		int nbLignes = rm.nextInt(10) + 16;
		int nbTours = rm.nextInt(6) + 5; //parametre nbTours
		String nomPartie = moteurGraphique.getResources().getString(R.string.partie_sans_nom);

		stickyPartieCourante = new StickyPartie(nomPartie, nbTours, nbLignes, VersionsMoteurDeJeu.getDerniereVersion().getId(), false, 0, null, null);
		stickyPartieCourante.ajouterTourRepopObjet(3L);
		stickyPartieCourante.ajouterTourRepopObjet(5L);

		// parametrage
		ParametrageDes parametrageDes = new ParametrageDes();
		stickyPartieCourante.setParametrageDes(parametrageDes);

		// The game is stored before players are added so it has an id. Each Joueur copies that id
		// through setStickyPartieId.
		StickyPartie.getBox().put(stickyPartieCourante);

		stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.PasEnAttente);
		ajouterLesJoueurs();
		// SequencementSteps needs the player count, so it must be built after ajouterLesJoueurs
		// and before the turn order is set.
		sequencementSteps = new SequencementSteps(stickyPartieCourante.getNbToursDeJeu(), stickyPartieCourante.getNbJoueurs());
		determinerOrdreJoueurs();
		stickyPartieCourante.incrementerNumeroDuTour();

		// Placer les joueurs sur la ligne 0
		int indexJoueur = 0;
		// Each player starts on row 0, in the column equal to its position in getListeJoueurs.
		for (Joueur j : stickyPartieCourante.getListeJoueurs()) {
			int x = indexJoueur;
			int y = 0;
			boolean modeDebug = BuildConfig.DEBUG;

			j.setPositionSurPlateau(new SPoint(x, y));
			j.setaDejaJoue();
			Joueur.getBox().put(j);
			indexJoueur++;
		}

		// Placer les cadeaux sur la ligne 3
		int derniereLigneCadeaux = 3;
		// Row 3 always gets one gift per column, built without a type.
		for (int cptColonne = 0; cptColonne < stickyPartieCourante.getNbJoueurs(); cptColonne++) {
			stickyPartieCourante.ajouterCaseCadeau(new CaseCadeau(new SPoint(cptColonne, 3)));
		}

		// Ajoute des lignes de cadeaux espacées de 4 à 7 cases
		List<Integer> indexLignesCadeaux = new ArrayList<>();
		indexLignesCadeaux.add(3);
		// Gift rows follow row 3 at gaps of 4 to 7, and none is placed on the last row (nbLignes -
		// 1). For example, with 18 rows the rows might be 3, 9 and 14, while 3, 10 and 17 can't
		// happen because 17 is the last row.
		for (int prochaineLigne = rm.nextInt(4) + derniereLigneCadeaux + 4; prochaineLigne < nbLignes - 1; prochaineLigne = rm.nextInt(4) + prochaineLigne + 4) {
			indexLignesCadeaux.add(prochaineLigne);

			for (int cptColonne = 0; cptColonne < stickyPartieCourante.getNbJoueurs(); cptColonne++) {
				CaseCadeau.TypeCadeau typeCadeau = null;
				// The draw gives 0..100, which is 101 outcomes. Coffre takes 0..79 (80 of 101),
				// and Trefle, Bouclier and Piece take 7 each. The last test covers everything
				// left, so typeCadeau is never null.
				int tirageTypeCadeau = rm.nextInt(101);
				if (tirageTypeCadeau <= 79) {
					typeCadeau = CaseCadeau.TypeCadeau.Coffre;
				} else if (tirageTypeCadeau <= 86) {
					typeCadeau = CaseCadeau.TypeCadeau.Trefle;
				} else if (tirageTypeCadeau <= 93) {
					typeCadeau = CaseCadeau.TypeCadeau.Bouclier;
				} else if (tirageTypeCadeau <= 100) {
					typeCadeau = CaseCadeau.TypeCadeau.Piece;
				}
				stickyPartieCourante.ajouterCaseCadeau(new CaseCadeau(new SPoint(cptColonne, prochaineLigne), typeCadeau, 0));
			}

		}

		// ajouter les obstacles
		reinitialiserPourNouvellePartie(false, null, null, null, -1);
		List<Pair<TypeObstacle.NomObstacle, Integer>> pairesObstacles = new ArrayList<>();
		// This null entry gives each gift-row segment a 1 in 6 chance of getting no obstacle. The
		// first != null test below must run before second is read, because second is null here
		// too.
		pairesObstacles.add(new Pair<>(null, null));
		pairesObstacles.add(new Pair<>(TypeObstacle.NomObstacle.Mur, 40));
		pairesObstacles.add(new Pair<>(TypeObstacle.NomObstacle.Rocher, 70));
		pairesObstacles.add(new Pair<>(TypeObstacle.NomObstacle.Trou, 30));
		pairesObstacles.add(new Pair<>(TypeObstacle.NomObstacle.Raccourci, 75));
		pairesObstacles.add(new Pair<>(TypeObstacle.NomObstacle.VerglasBas, 15));

		List<TypeObstacle.NomObstacle> tousLesVerglas = new ArrayList<>();
		tousLesVerglas.add(TypeObstacle.NomObstacle.VerglasGauche);
		tousLesVerglas.add(TypeObstacle.NomObstacle.VerglasHaut);
		tousLesVerglas.add(TypeObstacle.NomObstacle.VerglasBas);
		tousLesVerglas.add(TypeObstacle.NomObstacle.VerglasDroite);
		TypeObstacle.NomObstacle premierVerglasLigne = null;
		TypeObstacle.NomObstacle precedentVerglasPose = null;

		for (int cpt = 0; cpt < indexLignesCadeaux.size(); cpt++) {
			int indexLigne = indexLignesCadeaux.get(cpt);
			int indexProchaineLigne;
			if (cpt < indexLignesCadeaux.size() - 1) {
				indexProchaineLigne = indexLignesCadeaux.get(cpt + 1);
			} else {
				indexProchaineLigne = nbLignes - 1;
			}

			int typeObs = rm.nextInt(6);
			// The gap check makes sure at least one row lies strictly between the two gift rows.
			// Without it, the nextInt bound below could be 0 and throw.
			if (pairesObstacles.get(typeObs).first != null && indexProchaineLigne > indexLigne + 1) {
				int indexLigneObstacle = rm.nextInt(indexProchaineLigne - indexLigne - 1) + indexLigne + 1; // modifier la valeur de 1 pour augmenter la bordure
				// second is the percentage chance that a column stays empty. The obstacle is
				// placed only when the 1..100 roll is above it, so Mur appears in about 60% of
				// columns and Raccourci in about 25%.
				int probaObsAbsent = pairesObstacles.get(typeObs).second;
				TypeObstacle.NomObstacle obstacle = pairesObstacles.get(typeObs).first;
				for (int i = 0; i < stickyPartieCourante.getNbJoueurs(); i++) {
					int obsPresent = rm.nextInt(100) + 1;
					TypeObstacle.NomObstacle obstacleAAjouter = obstacle;
					// VerglasBas in the pair list stands for "ice of any direction". The direction
					// is drawn separately for each column.
					if (obstacle.equals(TypeObstacle.NomObstacle.VerglasBas)) {
						obstacleAAjouter = tousLesVerglas.get(rm.nextInt(4));
						// The direction is drawn and recorded even when the presence roll below
						// leaves the cell empty. premierVerglasLigne and precedentVerglasPose are
						// declared outside the row loop, so their values carry over from one ice
						// row to the next.
						if (i == stickyPartieCourante.getNbJoueurs() - 1) {
							// Derniere colonne
							if (TypeObstacle.NomObstacle.VerglasGauche.equals(premierVerglasLigne) && obstacleAAjouter.equals(TypeObstacle.NomObstacle.VerglasDroite)) {
								obstacleAAjouter = TypeObstacle.NomObstacle.VerglasBas;
							} else if (TypeObstacle.NomObstacle.VerglasDroite.equals(precedentVerglasPose) && obstacleAAjouter.equals(TypeObstacle.NomObstacle.VerglasGauche)) {
								obstacleAAjouter = TypeObstacle.NomObstacle.VerglasHaut;
							}
						} else {
							// Ne pas placer un verglas gauche juste apres un verglas droite
							if (TypeObstacle.NomObstacle.VerglasDroite.equals(precedentVerglasPose) && obstacleAAjouter.equals(TypeObstacle.NomObstacle.VerglasGauche)) {
								obstacleAAjouter = TypeObstacle.NomObstacle.VerglasHaut;
							}
						}
						if (i == 0) {
							premierVerglasLigne = obstacleAAjouter;
						}
						precedentVerglasPose = obstacleAAjouter;
					}
					if (obsPresent > probaObsAbsent) {
						gestionnaireObstacles.ajouterObstacle(new SPoint(i, indexLigneObstacle), obstacleAAjouter);
					}
				}
			}
		}

		// The game is stored again so the gifts and the turn counter are saved. ParametrageDes is
		// then linked to the game id and saved.
		StickyPartie.getBox().put(stickyPartieCourante);
		parametrageDes.setStickyPartie(stickyPartieCourante.getId());
		ParametrageDes.getBox().put(parametrageDes);

		FirebaseCrashlytics.getInstance().setCustomKey("stickyPartieId", Calendar.getInstance().getTimeInMillis() + " - " + stickyPartieCourante.id);
		FirebaseCrashlytics.getInstance().setCustomKey("debutDePartie_End", Calendar.getInstance().getTimeInMillis() + " - " + firebaseEnd_DebutDePartieId++);
	}

	private ResultatsStepJeuSynchroPartie synchroniserPartieEnLigne(boolean jouerInteractionsEnBackground) {

		SynchronisateurPartieEnLigne synchronisateurPartieEnLigne = new SynchronisateurPartieEnLigne(this);
		ResultatsStepJeuSynchroPartie resultatsStepJeuSynchroPartie = synchronisateurPartieEnLigne.synchroniserPartieEnLigne(jouerInteractionsEnBackground);
		return resultatsStepJeuSynchroPartie;
	}

	@Override
	public int nombreDeToursDeJeu() {
		return stickyPartieCourante.getNbToursDeJeu();
	}

	@Override
	public List<Long> recupererToursRepopObjets() {
		return stickyPartieCourante.recupererListeToursRepopObjets();
	}


	/**
	 * Creates the six players for a local game. Races are unlocked in a chain: each stored flag
	 * for the current user unlocks the next race. Gobelin is added on both branches, so with a
	 * user and no flags there are 4 choices. Without a user, only Elfe, Humain and Orc are
	 * offered.
	 */
	private void ajouterLesJoueurs() {
		// Methode appellee pendant le lancement de partie.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);
		ParseUser currentUser = ParseUser.getCurrentUser();

		List<Integer> idsPersosJouables = new ArrayList<>();
		idsPersosJouables.add(PersonnageInformations.RacePersonnage.Elfe.getId());
		idsPersosJouables.add(PersonnageInformations.RacePersonnage.Humain.getId());
		idsPersosJouables.add(PersonnageInformations.RacePersonnage.Orc.getId());
		if (currentUser != null) {
			String currentUserObjId = currentUser.getObjectId();
			if (!sharedPreferences.getBoolean(currentUserObjId + "_debGob", false)) {
				idsPersosJouables.add(PersonnageInformations.RacePersonnage.Gobelin.getId());
			} else {
				idsPersosJouables.add(PersonnageInformations.RacePersonnage.Gobelin.getId());
				if (!sharedPreferences.getBoolean(currentUserObjId + "_debNain", false)) {
					idsPersosJouables.add(PersonnageInformations.RacePersonnage.Nain.getId());
				} else {
					idsPersosJouables.add(PersonnageInformations.RacePersonnage.Nain.getId());
					if (!sharedPreferences.getBoolean(currentUserObjId + "_debMag", false)) {
						idsPersosJouables.add(PersonnageInformations.RacePersonnage.Magicien.getId());
					} else {
						idsPersosJouables.add(PersonnageInformations.RacePersonnage.Magicien.getId());
						if (!sharedPreferences.getBoolean(currentUserObjId + "_debHB", false)) {
							idsPersosJouables.add(PersonnageInformations.RacePersonnage.HommeBete.getId());
						} else {
							idsPersosJouables.add(PersonnageInformations.RacePersonnage.HommeBete.getId());
							if (!sharedPreferences.getBoolean(currentUserObjId + "_debBebe", false)) {
								idsPersosJouables.add(ReglesSpeciales.Bebe.getId());
							} else {
								idsPersosJouables.add(ReglesSpeciales.Bebe.getId());
								if (!sharedPreferences.getBoolean(currentUserObjId + "_debHL", false)) {
									idsPersosJouables.add(PersonnageInformations.RacePersonnage.HommeLezard.getId());
								} else {
									idsPersosJouables.add(PersonnageInformations.RacePersonnage.HommeLezard.getId());
									idsPersosJouables.add(PersonnageInformations.RacePersonnage.ElfeNoir.getId());
									idsPersosJouables.add(PersonnageInformations.RacePersonnage.Voleur.getId());
								}
							}
						}
					}
				}
			}
		}

		String nomJoueurBase = moteurGraphique.getString(R.string.joueur_abbrege);

		List<ReglesSpeciales> reglesSpeHumain = new ArrayList<>();
		reglesSpeHumain.add(ReglesSpeciales.PorteurDeBaguetteDeFeu);
		reglesSpeHumain.add(ReglesSpeciales.PorteurDeBaguetteDeTp);
		reglesSpeHumain.add(ReglesSpeciales.AttaqueDeMorsure);
		reglesSpeHumain.add(ReglesSpeciales.AttaqueEmpoisonnee);
		reglesSpeHumain.add(ReglesSpeciales.Desamorcage);
		reglesSpeHumain.add(ReglesSpeciales.Initiative);
		reglesSpeHumain.add(ReglesSpeciales.Pestifere);
		reglesSpeHumain.add(ReglesSpeciales.Rapide);
		reglesSpeHumain.add(ReglesSpeciales.Voleur);

		List<Integer> idsPersosGeneres = new ArrayList<>();
		for (int i = 1; i <= 6; i++) {
			Random rm = new Random();
			int idPerso = idsPersosJouables.get(rm.nextInt(idsPersosJouables.size()));
			// With more than 6 choices every player gets a different race. Otherwise a race may
			// appear at most twice. The list always holds at least 3 entries, and 3 × 2 = 6 slots,
			// so the redraw loop always ends.
			if (idsPersosJouables.size() > 6) {
				// empêche de choisir 2 fois le même perso
				while (idsPersosGeneres.contains(idPerso)) {
					idPerso = idsPersosJouables.get(rm.nextInt(idsPersosJouables.size()));
				}
			} else {
				// autorise que les persos soient présents 2 fois
				while (Collections.frequency(idsPersosGeneres, idPerso) >= 2) {
					idPerso = idsPersosJouables.get(rm.nextInt(idsPersosJouables.size()));
				}
			}
			idsPersosGeneres.add(idPerso);
			PersonnageInformations.RacePersonnage racePersonnage = PersonnageInformations.RacePersonnage.getFromId(idPerso);
			String nomJoueur = nomJoueurBase + i;
			Joueur j = new Joueur(nomJoueur, Joueur.Sexe.Masculin, racePersonnage, getVersionMoteur());
			j.setStickyPartieId(stickyPartieCourante.getId());
			if (racePersonnage.equals(PersonnageInformations.RacePersonnage.Humain)) {
				// A Humain gets one special rule, drawn at random from the nine above.
				j.ajouterRegleSpeciale(reglesSpeHumain.get(rm.nextInt(reglesSpeHumain.size())).getId());
			}
			try {
				ajouterJoueur(j);
			} catch (PartieADemarreeException e) {
				// The exception is rethrown unchecked, so a failure here stops game setup.
				throw new RuntimeException(e);
			}
		}
		StickyPartie.getBox().put(stickyPartieCourante);
	}

	public void ajouterPartieAuxDonneesASauvegarder() {
		donneesASauvegarder.setStickyPartie(stickyPartieCourante);
	}

	@Override
	public boolean partieEstEnLigne() {
		return stickyPartieCourante.partieEstEnLigne();
	}

	@Override
	public boolean partieEstEnEquipe() {
		return stickyPartieCourante.isPartieEnEquipe();
	}

	/**
	 * Returns the size of the largest team, with teams numbered from 1. Returns 0 when the game is
	 * not played in teams.
	 */
	@Override
	public int nbJoueursParEquipe() {
		if (partieEstEnEquipe()) {
			int plusGbNbJoueurs = 0;
			for (int indexEq = 1; indexEq <= stickyPartieCourante.getNbEquipes(); indexEq++) {
				plusGbNbJoueurs = Math.max(plusGbNbJoueurs, stickyPartieCourante.getListeJoueursEquipe(indexEq).size());
			}
			return plusGbNbJoueurs;
		}
		return 0;
	}

	@Override
	public String getIdPartieEnLigne() {
		// Only online games have an online id. Calling this for a local game throws.
		if (!stickyPartieCourante.partieEstEnLigne()) {
			throw new RuntimeException("Demande d'un id de partie en-ligne pour une partie locale");
		}
		return stickyPartieCourante.getOnlineId();
	}

	@Override
	public int getVersionMoteur() {
		return stickyPartieCourante.getMoteurVersion();
	}

	public void ajouterJoueurEnAttenteDeChoc(Joueur joueur) {
		stickyPartieCourante.ajouterJoueurEnAttenteDeChoc(joueur);
	}

	@Override
	public String getPartieIdUnique() {
		return stickyPartieCourante.getPartieIdUnique();
	}

	/**
	 * Returns true while this device's counter is ahead of the remote one in an online game. Local
	 * games never wait.
	 */
	boolean enAttenteMajDistanteCptJoueurEnInteraction() {
		boolean enAttente = false;
		StickyApp.log(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "enAttenteMajDistanteCptJoueurEnInteraction", false);
		if (stickyPartieCourante.partieEstEnLigne()) {
			int cptJoueurEnInteractionLocal = stickyPartieCourante.getCptNvJoueurEnInteraction();
			int cptJoueurEnInteractionDistant = stickyPartieCourante.getCptJoueurEnInteractionDistant();
			// The cached remote value is refreshed from the database only when the local counter
			// is ahead. It is only ever raised, never lowered.
			if (cptJoueurEnInteractionLocal > cptJoueurEnInteractionDistant) {
				// Actualisation du compteur distant depuis la BDD
				QueryBuilder<CptNvJoueurEnInteractionDistant> cptNvJoueurEnInteractionDistantQueryBuilder = CptNvJoueurEnInteractionDistant.getBox().query();
				cptNvJoueurEnInteractionDistantQueryBuilder.equal(CptNvJoueurEnInteractionDistant_.stickyPartieObjectId, stickyPartieCourante.getOnlineId(),
						QueryBuilder.StringOrder.CASE_SENSITIVE);
				CptNvJoueurEnInteractionDistant cptNvJoueurEnInteractionDistantBDD = cptNvJoueurEnInteractionDistantQueryBuilder.build().findUnique();
				if (cptJoueurEnInteractionDistant < cptNvJoueurEnInteractionDistantBDD.getCptDistant()) {
					StickyApp.log(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - valeur en BDD maj : putCptNvJoueurEnInteractionDistant ** ENTITY **", false);
					cptJoueurEnInteractionDistant = cptNvJoueurEnInteractionDistantBDD.getCptDistant();
					stickyPartieCourante.setCptJoueurEnInteractionDistant(cptJoueurEnInteractionDistant);
				}
			}

			// The check runs again after the refresh, so the wait ends as soon as the stored
			// remote value has caught up.
			if (cptJoueurEnInteractionLocal > cptJoueurEnInteractionDistant) {
				StickyApp.log(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - en attente indexJoueurActif ** ENTITY ** , " + cptJoueurEnInteractionLocal + " VS " + cptJoueurEnInteractionDistant, true);
				enAttente = true;
			}
		}
		return enAttente;
	}

	public long getIdJoueurEnInteraction() {
		return stickyPartieCourante.getIdJoueurEnInteraction();
	}


	@Override
	protected ResultatStepJeu jouerStep() {
		return calculateurStepDeJeu.jouerStep();
	}
}
