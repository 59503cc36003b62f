package com.alvabex.fantasyracing.moteurgraphique.jeu;
import android.graphics.Rect;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurGraphiqueMoteurDeJeuMsgs;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.OrigineEnvoiMsgMoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeuManager;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraUtils;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.chocs.GestionnaireSpritesAnimationChocs;
import com.alvabex.fantasyracing.moteurgraphique.chocs.GestionnaireSpritesIndicationsChoc;
import com.alvabex.fantasyracing.moteurgraphique.choixaction.AfficheurChoixAction;
import com.alvabex.fantasyracing.moteurgraphique.choixklaxon.AfficheurChoixKlaxon;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteAimeLesCadeaux;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteAvancePieces;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteCombat;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteDetailsEquipesV2;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteDetailsJoueursV2;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteDetailsObstacle;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteDoubleDetente;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteInfection;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContextePestiferation;
import com.alvabex.fantasyracing.moteurgraphique.consoleinformative.ConsoleInformative;
import com.alvabex.fantasyracing.moteurgraphique.indicateurclassement.IndicateurClassement;
import com.alvabex.fantasyracing.moteurgraphique.indicateurphasedejeu.IndicateurPhaseDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurLiaisonServeur;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurNePasTuerLApp;
import com.alvabex.fantasyracing.moteurgraphique.indictouradv.IndicateurTourAdv;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.LanceurDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.SpritesDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.menusuperieur.BandeauSuperieur;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.GestionnaireSpritesObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.SelectionneurObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.perfs.PerformancesMoteur;
import com.alvabex.fantasyracing.moteurgraphique.plateaudejeu.DessinateurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurCases;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurChemin;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurCheminV2;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.GestionnaireInfobulles;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.stickys.GestionnaireSpritesStickys;
import com.alvabex.fantasyracing.moteurgraphique.utils.EtatAffichageElementIHM;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.GestionnaireRecupProchaineCI;
import com.alvabex.fantasyracing.notifications.GestionnaireNotifications;
import com.lfk.justweengine.engine.SimpleEngine;
import com.lfk.justweengine.info.UIdefaultData;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game screen: reads the launch extras, starts the game engine thread, builds every display
 * element, then sends the engine the message that starts or loads the game.
 */
public class MoteurGraphique extends SimpleEngine implements ConnectivityChangeListener, DeplacementCameraListener,
        TourDeJeuListener, SelectionCasesListener, LanceurDesListener, SelectionObjetListener,
        AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener, CallbackCloudFunction {

    public static final String LOG_TAG = MoteurGraphique.class.getSimpleName();

    /**
     * Every extra key is prefixed with this class's simple name, so senders must use these
     * constants rather than literal strings.
     */
    public static final String EXTRA_ID_PARTIE_SVG = MoteurGraphique.class.getSimpleName()+"_ID_PARTIE_SVG";
    public static final String EXTRA_NOM_PARTIE = MoteurGraphique.class.getSimpleName()+"_NOM_PARTIE";
    public static final String EXTRA_PARTIE_A_CHARGER_EST_EN_LIGNE = MoteurGraphique.class.getSimpleName()+"_PARTIE_EST_EN_LIGNE";
    public static final String EXTRA_PARTIE_A_CHARGER_VERSION_MOTEUR = MoteurGraphique.class.getSimpleName()+"_VERSION_MOTEUR";
    public static final String EXTRA_PARTIE_A_CHARGER_EN_REPLAY = MoteurGraphique.class.getSimpleName()+"_PARTIE_EN_REPLAY";

    public static final String EXTRA_ID_PARTIE_ENLIGNE_INFOS_DEBUT_DE_PARTIE = MoteurGraphique.class.getSimpleName()+"_INFOS_DEBUT_DE_PARTIE";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_NB_LIGNES = MoteurGraphique.class.getSimpleName()+"_NB_LIGNES";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_DETAILS_CASES = MoteurGraphique.class.getSimpleName()+"_DETAILS_CASES";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_NB_TOURS_DE_JEU = MoteurGraphique.class.getSimpleName()+"_NB_TOURS_DE_JEU";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_TOURS_REPOP_OBJETS = MoteurGraphique.class.getSimpleName()+"_TOURS_REPOP_OBJETS";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_IDS_OBJETS_DE_DEPART = MoteurGraphique.class.getSimpleName()+"_IDS_OBJETS_DE_DEPART";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_ID_PARTIE = MoteurGraphique.class.getSimpleName()+"_ID_PARTIE_EN_LIGNE";

    public static final String EXTRA_ID_PARTIE_ENLIGNE_FIN_DE_PARTIE_PUBLIEE = MoteurGraphique.class.getSimpleName()+"_FIN_DE_PARTIE_PUBLIEE";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_DETAILS_PTS_DE_CLASSEMENT = MoteurGraphique.class.getSimpleName()+"_DETAILS_PTS_DE_CLASSEMENT";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_DETAILS_POS_GAGNEES = MoteurGraphique.class.getSimpleName()+"_DETAILS_POS_GAGNEES";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_INDEX_JOUEUR_ACTIF = MoteurGraphique.class.getSimpleName()+"_INDEX_JOUEUR_ACTIF";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_VERSION_FORCE_RESET = MoteurGraphique.class.getSimpleName()+"_VERSION_FORCE_RESET";

    /**
     * These are static, so every instance shares them. They stay 0 until load() has read the
     * player count and the row count from the engine.
     */
    public static int NB_COLONNES =  0;
    public static int NB_LIGNES = 0;

    public static final int LARGEUR_CASE = SpritesUtils.TypeSprites.CasePlateau1.getLargeur();
    public static final int HAUTEUR_CASE = SpritesUtils.TypeSprites.CasePlateau1.getHauteur();

    // Rapport entre l'ecran et les cases (recalcule au chargement)
    private static float FACTEUR_ZOOM_MAX = 2F;
    /**
     * The MAX value is scaled by the max zoom factor. The _FZ1 values are the same heights at zoom
     * factor 1.
     */
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MAX;
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1;
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MIN_FZ1;

    // Liste des elements de cette activité
    protected GestionnaireSpritesStickys gestionnaireStickys;
    GestionnaireInfobulles gestionnaireInfobulles;
    DessinateurPlateau dessinateurPlateau;
    CameraScroll cameraScroll;
    ConsoleContextuelle consoleContextuelle;
    AfficheurChoixKlaxon afficheurChoixKlaxon;
    AfficheurChoixAction afficheurChoixAction;
    ConsoleInformative consoleInformative;
    BandeauSuperieur bandeauSuperieur;
    GestionnairePhaseChargement gestionnairePhaseChargement;
    private SPoint bgScroll, bgScrollCopy;
    private EtatAffichageElementIHM etatPrecedentConsoleInformative;
    private EtatAffichageElementIHM etatPrecedentConsoleContextuelle;
    private GestionnaireRecupProchaineCI gestionnaireRecupProchaineCI;

    @Override
    public void load() {

        boolean erreur = false;
        String msgErreur = null;

        // Initialisation de la valeur min FPS pour l'affichage des notifs en hiérarchie Haute
        nbFPSMoyenSessionsPrecedentes = Math.round(PerformancesMoteur.calculerValeurFPSRecommandee() * 0.80F);

        // -1 means no saved game id was passed, so load() starts a new game.
        idPartieACharger = getIntent().getLongExtra(EXTRA_ID_PARTIE_SVG, -1);
        boolean partieAChargerEstEnLigne = getIntent().getBooleanExtra(EXTRA_PARTIE_A_CHARGER_EST_EN_LIGNE, false);
        boolean chargementAvecReplay = getIntent().getBooleanExtra(EXTRA_PARTIE_A_CHARGER_EN_REPLAY, false);

        boolean finDePartiePubliee = getIntent().getBooleanExtra(EXTRA_ID_PARTIE_ENLIGNE_FIN_DE_PARTIE_PUBLIEE, false);
        String detailsPointsDeClassement = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_DETAILS_PTS_DE_CLASSEMENT);
        String detailsPOsGagnees = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_DETAILS_POS_GAGNEES);
        String partieEnLigneIdPartie = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_ID_PARTIE);

        String partieEnLigneDetailsCases = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_DETAILS_CASES);
        String nomPartie = getIntent().getStringExtra(EXTRA_NOM_PARTIE);
        // -1 is the value when the row count extra is absent.
        int partieEnLigneNbLignes = getIntent().getIntExtra(EXTRA_ID_PARTIE_ENLIGNE_NB_LIGNES, -1);
        int nbToursDeJeu = getIntent().getIntExtra(EXTRA_ID_PARTIE_ENLIGNE_NB_TOURS_DE_JEU, 0);
        String toursRepopObjets = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_TOURS_REPOP_OBJETS);
        String idsObjetsDeDepart = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_IDS_OBJETS_DE_DEPART);
        int versionMoteur = getIntent().getIntExtra(EXTRA_PARTIE_A_CHARGER_VERSION_MOTEUR, -1);
        int indexJoueurActif = getIntent().getIntExtra(EXTRA_ID_PARTIE_ENLIGNE_INDEX_JOUEUR_ACTIF, 0);
        int versionForceReset = getIntent().getIntExtra(EXTRA_ID_PARTIE_ENLIGNE_VERSION_FORCE_RESET, 0);

        // At start the informative console is shown and the contextual console is hidden.
        etatPrecedentConsoleInformative = EtatAffichageElementIHM.Affiche;
        etatPrecedentConsoleContextuelle = EtatAffichageElementIHM.Masque;

        JSONObject jsonInfosDebutDePartie = null;

        // Cas d'une nouvelle partie
        if (idPartieACharger == -1) {
            lancerNouvellePartie = true;

            // Cas d'une nouvelle partie en ligne
            if (partieAChargerEstEnLigne) {
                // Chargement des infos pour le debut de la partie
                String stringInfosDebutDePartie = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_INFOS_DEBUT_DE_PARTIE);

                // Conversion en Json
                try {
                    jsonInfosDebutDePartie = new JSONObject(stringInfosDebutDePartie);
                } catch (JSONException e) {
                    erreur = true;
                    msgErreur = getResources().getString(R.string.partie_en_ligne_erreur_decodage_donnees);
                }
            }
        } else {
            lancerNouvellePartie = false;
        }

        // Si pas d'erreur
        if (!erreur) {

            // Si le thread du moteur de jeu n'est pas deja en vie
            if (!MoteurDeJeuManager.getInstance().threadMoteurDeJeuEnVie()) {
                StickyPartieDebugInfo.setDemarragePartie();

                // Creation et demarrage du moteur de jeu
                moteurDeJeu = MoteurDeJeuManager.getInstance().creerEtDemarrerMoteur(this);

                // Recuperation du classement de fin de partie (publie eventuellement)
                Map<String, Integer> mapDetailsPtsDeClassement = null;
                // Keys must be "1", "2", ... with no gap. The loop stops at the first missing key,
                // so ranks after a gap are dropped.
                if (detailsPointsDeClassement != null && !detailsPointsDeClassement.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(detailsPointsDeClassement);
                        mapDetailsPtsDeClassement = new HashMap<>();
                        // If getInt throws partway, the map has already been created and is passed
                        // on partly filled. If the JSON itself does not parse, the map stays null.
                        for (int cpt = 1; jsonObject.has(String.valueOf(cpt)); cpt++) {
                            mapDetailsPtsDeClassement.put(String.valueOf(cpt), jsonObject.getInt(String.valueOf(cpt)));
                        }
                    } catch (JSONException jsonException) {
                        FirebaseCrashlytics.getInstance().recordException(jsonException);
                    }
                }

                // Recuperation des points gagnes par joueur
                Map<String, Integer> mapDetailsPOGagnees = null;
                // Unlike the ranking map, every key is read here, whatever its name. The same
                // partial-fill rule applies on a JSON error.
                if (detailsPOsGagnees != null && !detailsPOsGagnees.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(detailsPOsGagnees);
                        mapDetailsPOGagnees = new HashMap<>();
                        Iterator<String> objIdJoueurs = jsonObject.keys();
                        while (objIdJoueurs.hasNext()) {
                            String objId = objIdJoueurs.next();
                            mapDetailsPOGagnees.put(objId, jsonObject.getInt(objId));
                        }
                    } catch (JSONException jsonException) {
                        FirebaseCrashlytics.getInstance().recordException(jsonException);
                    }
                }

                // Cas nouvelle partie
                boolean debutDePartieOk = true;
                // debutDePartieOk can only become false for a new online game. Local games and
                // loaded games always continue.
                if (lancerNouvellePartie) {
                    // Cas d'une nouvelle partie en ligne
                    if (partieAChargerEstEnLigne) {
                        debutDePartieOk = moteurDeJeu.debutDePartieEnLigne(nomPartie, partieEnLigneIdPartie, nbToursDeJeu, versionMoteur, toursRepopObjets, jsonInfosDebutDePartie, partieEnLigneNbLignes, partieEnLigneDetailsCases, idsObjetsDeDepart, finDePartiePubliee, mapDetailsPtsDeClassement, mapDetailsPOGagnees, indexJoueurActif, versionForceReset);
                    } else {
                        // Cas d'une nouvelle partie locale
                        moteurDeJeu.debutDePartieLocale();
                    }
                } else {
                    // A saved game is only initialised here. The actual loading is requested later
                    // by message, once the display is built.
                    moteurDeJeu.initChargementPartie(idPartieACharger, finDePartiePubliee, mapDetailsPtsDeClassement, mapDetailsPOGagnees);
                }

                if (debutDePartieOk) {
                    // Cas d'une partie en ligne
                    partieCouranteEstEnLigne = moteurDeJeu.partieEstEnLigne();
                    if (partieCouranteEstEnLigne) {
                        idPartieCouranteEnLigne = moteurDeJeu.getIdPartieEnLigne();

                        // Removes this game's pending player notification now that the game is
                        // open.
                        GestionnaireNotifications.getInstance().supprimerNotifJoueurPourPartie(idPartieCouranteEnLigne);

                        // Creation gestionnaire pour recuperation des prochaines CI
                        gestionnaireRecupProchaineCI = new GestionnaireRecupProchaineCI(idPartieCouranteEnLigne);
                    }

                    selectionneurCases = new SelectionneurCases(this, this);

                    // Gestion de la version 6.x+ du selectionneur de chemins
                    if (moteurDeJeu.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V60.getId()) {
                        selectionneurChemin = new SelectionneurCheminV2(this, this, moteurDeJeu.getNbLignes(), moteurDeJeu.getNbColonnes());
                    } else {
                        // Gestion de l'ancienne version du selectionneur de chemins (MG 5.x)
                        selectionneurChemin = new SelectionneurChemin(this, this);
                    }

                    gestionnaireInfobulles = new GestionnaireInfobulles(this);

                    // Nombre de joueurs (colonnes):
                    int nbJoueurs = moteurDeJeu.recupererListeJoueurs().size();
                    // There is one column per player. Width-based values below depend on this
                    // count.
                    NB_COLONNES = nbJoueurs;

                    // Nombre de cases en hauteur (ligne):
                    NB_LIGNES = moteurDeJeu.getNbLignes();

                    // Redimensionnement en fonction du nombre de joueurs
                    FACTEUR_ZOOM_MAX = LARGEUR_CASE * nbJoueurs / (UIdefaultData.screenWidth * 0.82F);

                    // Valeur de zoom max si tablette et moins de 10 joueurs
                    if (isModeTablette() && nbJoueurs < 10) {
                        // On tablets with fewer than 10 players, the factor is computed as if
                        // there were 10 columns. This caps how wide each cell is drawn.
                        FACTEUR_ZOOM_MAX = LARGEUR_CASE * 10 / (UIdefaultData.screenWidth * 0.82F);
                    }

                    // Mise a jour de l'echelle avec la nouvelle valeur de ZOOM MAX
                    updateScale(FACTEUR_ZOOM_MAX);

                    // Force le recalcul de la size rect src (car si zoom reste à 0 et valeurs précédentes déjà à 0 -> pas de recalcul)
                    recalculRectSrcPlateauNecessaire = true;

                    // Libelles et valeurs a afficher dans le menu superieur
                    infosTourCourant = moteurDeJeu.recupererInfosTourCourant();

                    // Recuperation de la class pour afficher le popup de choix du klaxon
                    afficheurChoixKlaxon = new AfficheurChoixKlaxon(this);

                    // Recuperation de la class pour afficher le popup de choix d'action
                    afficheurChoixAction = new AfficheurChoixAction(this);

                    // Chargement du selectionneur d'objets
                    selectionneurObjets = new SelectionneurObjets(this, selectionneurChemin);
                    selectionneurObjets.setListener(this);

                    // Recuperation et initialisation du lanceur de DES
                    SpritesDes.chargerLesTextures(this);
                    lanceurDes = new LanceurDes(this);

                    // Creation de la console informative
                    consoleInformative  = new ConsoleInformative(this);

                    // Creation du bandeau superieur
                    bandeauSuperieur = new BandeauSuperieur(this, getCanvas());
                    // Both indicators are attached to the top banner, so the banner must exist
                    // first.
                    indicateurTourAdv = new IndicateurTourAdv(this, bandeauSuperieur);
                    indicateurPhaseDeJeu = new IndicateurPhaseDeJeu(this, bandeauSuperieur);

                    // Prise en compte du CutOut si necessaire
                    int prefCutout = Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.preference_perfs_cutout_key), "0"));
                    int hauteurMenu = bandeauSuperieur.getHauteurMenu();
                    Rect rectMenu;
                    Rect rectCutout;

                    // Si preference = CutOut auto
                    if (prefCutout == 0) {
                        // In auto mode the menu is only shifted when its rect overlaps the screen
                        // cutout rect. Without an overlap deltaYMenu is not changed.
                        rectMenu = new Rect(0, 0, UIdefaultData.screenWidth, hauteurMenu);
                        rectCutout = new Rect(UIdefaultData.topCutoutPosX, UIdefaultData.topCutoutPosY,
                                UIdefaultData.topCutoutPosX + UIdefaultData.topCutoutWidth, UIdefaultData.topCutoutPosY + UIdefaultData.topCutoutHeight);

                        // Si intersection des rects
                        if (rectMenu.intersect(rectCutout)) {
                            deltaYMenu = UIdefaultData.topCutoutPosY + UIdefaultData.topCutoutPosY + UIdefaultData.topCutoutHeight;
                            bandeauSuperieur.setDeltaYMenu(deltaYMenu);
                            indicateurTourAdv.setDeltaYMenu(deltaYMenu);
                        }
                    } else if (prefCutout == 1) { // Si preference = CutOut fixe (41% de la hauteur du menu)
                        // Fixed mode shifts the menu by 41% of its height, truncated. For example,
                        // a menu height of 150 gives 61.
                        deltaYMenu = (int) (hauteurMenu * 0.41);
                        bandeauSuperieur.setDeltaYMenu(deltaYMenu);
                        indicateurTourAdv.setDeltaYMenu(deltaYMenu);
                    }

                    // Info lines start under the shifted menu. The alternate position sits lower
                    // by the height of the opponent-turn indicator.
                    posYLigne1InfosBase = deltaYMenu + hauteurMenu;
                    posYLigne1InfosSousIndicTourAdv = posYLigne1InfosBase + indicateurTourAdv.getSpriteHeight();
                    posYLigne1Infos = posYLigne1InfosBase;

                    // Positioned from the banner's bottom, so it must come after the delta Y has
                    // been applied.
                    indicateurClassement = new IndicateurClassement(this, bandeauSuperieur.getPosBasMenu(), getCanvas());

                    // Creation de la console contextuelle
                    consoleContextuelle  = new ConsoleContextuelle(this);

                    // Ajout des differents type de contenus aux consoles contextuelles
                    consoleContextuelle.enregistrerContenuConsole(new ContexteCombat(consoleContextuelle, getCanvas()));
                    // Player details depend on the engine version, which is passed in here.
                    consoleContextuelle.enregistrerContenuConsole(new ContexteDetailsJoueursV2(consoleContextuelle, getCanvas(), moteurDeJeu.recupererListeJoueurs(), moteurDeJeu.getVersionMoteur()));
                    // The same class is registered twice, once per information type: obstacle and
                    // trap.
                    consoleContextuelle.enregistrerContenuConsole(new ContexteDetailsObstacle(consoleContextuelle, getCanvas(), InfosContextuelles.TypeInformationsContextuelle.DetailsObstacle));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteDetailsObstacle(consoleContextuelle, getCanvas(), InfosContextuelles.TypeInformationsContextuelle.DetailsPiegeOuCrotte));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteDetailsEquipesV2(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteAvancePieces(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteDoubleDetente(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContextePestiferation(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteInfection(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteAimeLesCadeaux(consoleContextuelle, getCanvas()));

                    // Creation de l'indicateur de liaison serveur
                    indicateurLiaisonServeur = new IndicateurLiaisonServeur(this);
                    // Built on top of the server link indicator, so that indicator must be created
                    // first.
                    indicateurNePasTuerLApp = new IndicateurNePasTuerLApp(this, indicateurLiaisonServeur);

                    // The chained assignment sets both to the full zone height at factor 1. The
                    // next line then overwrites MAX with the scaled value. For example, a total of
                    // 300 at factor 1.5 becomes 450.
                    HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1 = HAUTEUR_ZONE_SOUS_PLATEAU_MAX = consoleInformative.getHauteurSpriteConsoleInformative()+consoleContextuelle.getHauteurSpriteConsole()+lanceurDes.getHauteurSpritePisteDes();
                    HAUTEUR_ZONE_SOUS_PLATEAU_MIN_FZ1 = consoleInformative.getHauteurSpriteConsoleInformative();
                    HAUTEUR_ZONE_SOUS_PLATEAU_MAX = (int) (HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1*FACTEUR_ZOOM_MAX);

                    // The zone under the board starts at its minimum: only the informative
                    // console, at factor 1.
                    hauteurZoneSousPlateauCourante_FZ1 = consoleInformative.getHauteurSpriteConsoleInformative();
                    StickyApp.log(LOG_TAG, "DEBUG_JOL - init - ", " h : "+hauteurZoneSousPlateauCourante_FZ1, false);

                    // Computed only after NB_COLONNES and NB_LIGNES are set above. A 0 player
                    // count gives a width of 0.
                    LARGEUR_PLATEAU = LARGEUR_CASE * NB_COLONNES;
                    HAUTEUR_PLATEAU = HAUTEUR_CASE * NB_LIGNES;

                    // Creation du gestionnaire des sprites des objets
                    gestionnaireSpritesObjets = new GestionnaireSpritesObjets(this, this);

                    // Takes the object sprite manager, so that manager must be created first.
                    gestionnaireStickys = new GestionnaireSpritesStickys(this, this, gestionnaireSpritesObjets);

                    // Creation du gestionnaire des sprites d'indications de chocs
                    gestionnaireSpritesIndicationsChoc = new GestionnaireSpritesIndicationsChoc(this);

                    // Creation du gestionnaire des sprites d'animations de chocs
                    gestionnaireSpritesAnimationChocs = new GestionnaireSpritesAnimationChocs(this, nbJoueurs);

                    // Creation du dessinateur de plateau de jeu
                    dessinateurPlateau = new DessinateurPlateau(this, moteurDeJeu.getPartieIdUnique(), moteurDeJeu.getNbLignes(), moteurDeJeu.getNbColonnes(), HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1);

                    // Creation du gestionnaire de camera
                    cameraScroll = new CameraScroll(this);

                    Log.i(LOG_TAG, "Creation bitmap plateau de jeu, dim : " + LARGEUR_PLATEAU + " par " + (HAUTEUR_PLATEAU + HAUTEUR_ZONE_SOUS_PLATEAU_MAX) + "(" + HAUTEUR_PLATEAU + " + " + HAUTEUR_ZONE_SOUS_PLATEAU_MAX + ") pour " + NB_COLONNES + " colonnes et " + NB_LIGNES + " lignes");

                    // Si une dimension de la bitmap plateau est nulle, on provoque un crash en Runtime
                    if (LARGEUR_PLATEAU == 0 || (HAUTEUR_PLATEAU + HAUTEUR_ZONE_SOUS_PLATEAU_MAX) == 0) {
                        throw new RuntimeException(new Exception("Erreur creation bitmap plateau de jeu, dim : " + LARGEUR_PLATEAU + " par " + (HAUTEUR_PLATEAU + HAUTEUR_ZONE_SOUS_PLATEAU_MAX) + "(" + HAUTEUR_PLATEAU + " + " + HAUTEUR_ZONE_SOUS_PLATEAU_MAX + ") pour " + NB_COLONNES + " colonnes et " + NB_LIGNES + " lignes"));
                    }

                    // Both source rects start at the top-left corner of the board bitmap and cover
                    // one screen. This one follows the zoom, and the other stays at factor 1.
                    rectSrcPlateau = new Rect(0, 0, UIdefaultData.screenWidth, UIdefaultData.screenHeightWithoutStatusBar); // A l'origine, on voit depuis le haut de la bitmap
                    rectSrcPlateauAFacteurZoom1 = new Rect(0, 0, UIdefaultData.screenWidth, UIdefaultData.screenHeightWithoutStatusBar); // A l'origine, on voit depuis le haut de la bitmap

                    bgScroll = new SPoint(0, 0);
                    bgScrollCopy = new SPoint(0, 0);

                    // 1. Reinitialiser les scroll pour permettre les ajustements
                    CameraUtils.initialiserValeursDeScroll(NB_LIGNES, NB_COLONNES, bandeauSuperieur.getHauteurMenu());

                    // 2. Creation des sprites des elements situes au dessus du plateau
                    gestionnaireStickys.creerStickysSprites();

                    moteurDeJeu.getHandler().obtainMessage();

                    // Envoi du message au moteur de jeu pour continuer l'initialisation et la lecture de la partie (ou pas si nouvelle partie)
                    // Si nouvelle partie
                    if (lancerNouvellePartie) {
                        // Si nouvelle partie en ligne, on envoie un message au moteur de jeu pour la demarrer
                        if (partieAChargerEstEnLigne) {
                            int msgwhat = MoteurGraphiqueMoteurDeJeuMsgs.DemarrerPartieEnLigne.getMsgId();
                            envoyerMsgMoteurDeJeu(msgwhat, OrigineEnvoiMsgMoteurDeJeu.LancerPartieEnLigne, chargementAvecReplay ? 1 : 0);
                        } else {
                            // Sinon, on est sur une partie locale en nouveau, donc, on passe directement à la suite du process
                            gestionnairePhaseChargement.setChargementMoteurDeJeuTermine();
                        }
                    } else {
                        int msgwhat;
                        OrigineEnvoiMsgMoteurDeJeu origineEnvoiMsg;
                        if (partieAChargerEstEnLigne) {
                            msgwhat = MoteurGraphiqueMoteurDeJeuMsgs.ChargerPartieEnLigne.getMsgId();
                            origineEnvoiMsg = OrigineEnvoiMsgMoteurDeJeu.ChargerPartieEnLigne;
                        } else {
                            msgwhat = MoteurGraphiqueMoteurDeJeuMsgs.ChargerPartieLocale.getMsgId();
                            origineEnvoiMsg = OrigineEnvoiMsgMoteurDeJeu.ChargerPartieLocale;
                        }
                        // A saved game is loaded by a message that carries its id and the replay
                        // flag.
                        envoyerMsgMoteurDeJeu(msgwhat, origineEnvoiMsg, idPartieACharger, chargementAvecReplay ? 1 : 0);
                    }

                } else {
                    erreur = true;
                    msgErreur = getResources().getString(R.string.partie_en_ligne_erreur_debut_de_partie);
                }

            } else {
                erreur = true;
                msgErreur = getResources().getString(R.string.partie_en_ligne_en_attente_fin_moteur_de_jeu);
            }
        }

        // En cas d'erreur, on met en pause, on affiche un message à l'utilisateur et on ferme l'ecran
        if (erreur) {
            e_paused = true;
            enCoursDeDestruction = true;

            StickyApp.afficherMessageParToastOnUIThread(this, msgErreur, Toast.LENGTH_LONG);
            MoteurDeJeuManager.getInstance().stopperMoteur();

            finish();
        }
    }

}
