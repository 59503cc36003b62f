/*
 * Shows a two-button panel at the bottom of the screen: the left button uses the horn and the
 * right button accepts the shock, which is drawn as a big or small shock depending on typeChoc.
 * The constructor sizes everything from the screen width, using the full width on phones and the
 * right half in tablet mode, and creates the sprites once. demarrerChoixKlaxon resets the
 * selection and slides the panel in; a first press on a button preselects it, and a second press
 * on the same button validates it and slides the panel out. In local games clic applies presses
 * directly, while in online games it posts them through AfficheurChoixKlaxonCloudManager, which
 * calls back interactionPreselectionActionKlaxonPostee, interactionClicPourValidationKlaxonPostee
 * or surErreurDePublication. Remote players' choices arrive through
 * recupererEtJouerInteractionDistante one at a time, and actionSurFinSlideOut finally passes
 * klaxonEstChoisi to moteurGraphique.surChoixUtilisationKlaxon.
 */
package com.alvabex.fantasyracing.moteurgraphique.choixklaxon;

import android.widget.Toast;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixklaxon.ChoixKlaxonInfosDecodeesJson;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixKlaxonCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.IndicationsChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.TypeInteraction;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesBouton;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.IHMSousEcran;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.ResultatClic;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Composant graphique d'affichage du choix d'utiliser ou non le klaxon et le choc/raccourci
 */
public final class AfficheurChoixKlaxon extends IHMSousEcran {

    // Logs
    public static final String LOG_TAG = AfficheurChoixKlaxon.class.getName();

    /**
     * Means nothing is preselected. Button indices start at 1 so that the click formula floor((x -
     * xStartAfficheur) / largeurSpriteBouton) + 1 yields them directly.
     */
    private static final int INDEX_AUCUN_BOUTON = 0;
    /**
     * The panel width is split into this many equal columns, which gives both the button width and
     * the horizontal spacing between buttons.
     */
    private static final int NB_BOUTONS = 2;

    /**
     * The horn is the left column (index 1) and the shock the right column (index 2), matching the
     * x offsets espacement*0 and espacement*1 in creerSpritesBoutonsSelection.
     */
    static final int INDEX_BOUTON_KLAXON = 1;
    static final int INDEX_BOUTON_CHOC = 2;

    // Dimensions et positions des icones relatives aux dimensions d'un bouton
    static final float LARGEUR_SPRITE_IC_NB_KLAXONS_PCT_SPRITE_BOUTON = 0.2963f;
    /**
     * Offsets expressed as fractions of the button width (x) and height (y), measured from the
     * horn button's top-left corner, for the icon that shows the horn count.
     */
    static final float POS_X_SPRITE_IC_NB_KLAXONS_PCT_SPRITE_BOUTON = 0.6400f;
    static final float POS_Y_SPRITE_IC_NB_KLAXONS_PCT_SPRITE_BOUTON = 0.3733f;

    /**
     * Width of the teammates icon as a fraction of the button width; the constructor derives its
     * height as that width times 1.2651.
     */
    static final float LARGEUR_SPRITE_IC_KLAXON_COEQUIPIER_PCT_SPRITE_BOUTON = 0.1537f;
    static final float POS_X_SPRITE_IC_KLAXON_COEQUIPIER_PCT_SPRITE_BOUTON = 0.1222f;
    static final float POS_Y_SPRITE_IC_KLAXON_COEQUIPIER_PCT_SPRITE_BOUTON = 0.4433f;

    /**
     * Pixel sizes, computed once in the constructor before the sprites are created from them.
     */
    private final int largeurSpriteBouton;
    private final int hauteurSpriteBouton;
    private final int largeurSpriteIcNbKlaxons;
    private final int hauteurSpriteIcNbKlaxons;
    private final int largeurSpriteIcKlaxonCoequipier;
    private final int hauteurSpriteIcKlaxonCoequipier;
    private final int espacementSpriteBoutonsEnX;


    // multijoueur
    AfficheurChoixKlaxonCloudManager afficheurChoixKlaxonCloudManager;

    /**
     * Set to true by demarrerChoixKlaxon and back to false by actionSurFinSlideOut; remote
     * interactions are played only while it is true.
     */
    boolean choixKlaxonEnCours;

    // Boutons
    SpritesBouton spritesBoutonKlaxon = null;
    /**
     * Only one of the two shock buttons is used per choice, picked from typeChoc through
     * spriteChocAffiche; both occupy the same right-hand column.
     */
    SpritesBouton spritesBoutonGrosChoc = null;
    SpritesBouton spritesBoutonPetitChoc = null;
    SpritesBouton boutonActuellementPreselectionne;
    /**
     * Compared with each new press to decide between preselecting and validating; it is reset to
     * INDEX_AUCUN_BOUTON at each demarrerChoixKlaxon.
     */
    int indexBoutonActuellementPreselectionne;
    /**
     * In online games, remembers the pressed index between posting to the cloud and the manager's
     * callback; it is set to -1 after each callback or error.
     */
    int partieEnLigne_indexBoutonAppuye;

    // Index pour le x de debut d'affichage
    private int xStartAfficheur = 0;

    // GameTextures
    private static HashMap<SpritesUtils.TypeSprites, GameTexture> mapAssociationTypeBoutonTexture = new HashMap<>();

    // Infos passees en param via demarrerChoixKlaxon()
    List<InfosContextuelles> listeInfosContextuelles;
    /**
     * Drives the frame of spriteIcNbKlaxons, which is capped at 5.
     */
    private int nbKlaxonsPossedes;
    private boolean klaxonsPossedesParCoequipiers;
    /**
     * The counter icon shows the horn count through its frame index; the teammates icon is
     * displayed only when klaxonsPossedesParCoequipiers is true.
     */
    private SSprite spriteIcNbKlaxons;
    private SSprite spriteIcKlaxonsCoequipiers;
    IndicationsChocOuRaccourci.TypeChocOuRaccourci typeChoc;

    /**
     * Stored at each start of a choice and not read in this class.
     */
    String objectIdJoueur;

    /**
     * The remote interaction currently being played; it is kept until that interaction is
     * finished.
     */
    private CloudInteraction cloudInteractionCourante; // Reference de la CI en cours de traitement
    /**
     * Closes the gate for remote interactions while one is being played. A preselection reopens it
     * at once; a validation leaves it closed until actionSurFinSlideOut.
     */
    private boolean cloudInteractionCouranteAEteJouee = true; // On ne traite 1 par 1 la jouabilite des CloudInteractions recuperees

    // Memorisation choix execute
    private boolean klaxonEstChoisi;

    /**
     * Example on a 1080 px wide phone: the panel is 1080 wide, each button is 540, the counter
     * icon is round(0.2963*540)=160 square, and the teammates icon is round(0.1537*540)=83 wide
     * and round(83*1.2651)=105 high. On a 2000 px tablet the panel starts at x 1000 and each
     * button is 500.
     */
    public AfficheurChoixKlaxon(MoteurGraphique moteurGraphique) {

        int largeurAfficheurChoixKlaxon;
        if (!moteurGraphique.isModeTablette()) {
            largeurAfficheurChoixKlaxon = UIdefaultData.screenWidth;
        } else {
            largeurAfficheurChoixKlaxon = UIdefaultData.screenWidth / 2;
        }

        if (moteurGraphique.isModeTablette()) {
            xStartAfficheur = UIdefaultData.screenWidth / 2;
        }

        largeurSpriteBouton = largeurAfficheurChoixKlaxon / NB_BOUTONS;
        largeurSpriteIcNbKlaxons = Math.round(LARGEUR_SPRITE_IC_NB_KLAXONS_PCT_SPRITE_BOUTON * largeurSpriteBouton);
        hauteurSpriteIcNbKlaxons = largeurSpriteIcNbKlaxons;
        largeurSpriteIcKlaxonCoequipier = Math.round(LARGEUR_SPRITE_IC_KLAXON_COEQUIPIER_PCT_SPRITE_BOUTON * largeurSpriteBouton);
        hauteurSpriteIcKlaxonCoequipier = Math.round(largeurSpriteIcKlaxonCoequipier * 1.2651f);
        // The button height keeps the aspect ratio of the UtiliserKlaxonOn image, and all buttons
        // share that size.
        float rapportHauteurLargeur = (float) SpritesUtils.TypeSprites.UtiliserKlaxonOn.getHauteur() / SpritesUtils.TypeSprites.UtiliserKlaxonOn.getLargeur();
        hauteurSpriteBouton = (int) (largeurSpriteBouton * rapportHauteurLargeur);
        // The spacing equals the button width, so the two buttons tile the panel with no gap.
        espacementSpriteBoutonsEnX = largeurAfficheurChoixKlaxon / NB_BOUTONS;
        // The top of the panel when shown, flush with the bottom of the screen; contientPoint and
        // clic use it as the lower bound of their hit test.
        ordonneeAffichageSpritesSousEcran = UIdefaultData.screenHeightWithoutStatusBar - hauteurSpriteBouton;

        // Must come after all sizes and xStartAfficheur are set, because creating the sprites
        // reads them.
        init(moteurGraphique);

        // Creation d'un manager qui se chargera d'envoyer les choix au cloud
        if (moteurGraphique.isPartieCouranteEstEnLigne()) {
            // In local games the manager stays null; finDePartie tests for that before using it.
            afficheurChoixKlaxonCloudManager = new AfficheurChoixKlaxonCloudManager(this);
        }
    }

    @Override
    protected void init(MoteurGraphique moteurGraphique) {
        // Sprites are built only on the first call; later calls just hide the existing buttons.
        super.init(moteurGraphique);
        creerSpritesBoutonsSelection();
    }

    /**
     * Must be the last call on the instance, since it nulls the three buttons that
     * demarrerChoixKlaxon, preselectionOuSelectionAction and actionSurFinSlideOut dereference.
     */
    public void finDePartie() {
        if (afficheurChoixKlaxonCloudManager != null) {
            afficheurChoixKlaxonCloudManager.finDePartie();
        }
        spritesBoutonKlaxon.finDePartie();
        spritesBoutonKlaxon = null;
        spritesBoutonGrosChoc.finDePartie();
        spritesBoutonGrosChoc = null;
        spritesBoutonPetitChoc.finDePartie();
        spritesBoutonPetitChoc = null;
        boutonActuellementPreselectionne = null;
        // The texture cache is static and shared, so clearing it makes the next instance reload
        // every image from the assets.
        mapAssociationTypeBoutonTexture.clear();
        listeSpritesSousEcran.clear();
    }

    /**
     * Starts a new choice for one player and one shock type. A non-zero idCloudInteraction names a
     * stored cloud interaction whose recorded preselection is replayed before the panel slides in.
     */
    public void demarrerChoixKlaxon(TypeInteraction typeInteraction, String objectIdJoueur,
                                    IndicationsChocOuRaccourci.TypeChocOuRaccourci typeChoc, long idCloudInteraction,
                                    List<InfosContextuelles> listeInfosContextuelles, int nbKlaxonsPossedes, boolean klaxonsPossedesParCoequipiers) {

        // Clearing the preselection makes the first press on either button a preselection rather
        // than a validation.
        indexBoutonActuellementPreselectionne = INDEX_AUCUN_BOUTON;
        this.typeInteraction = typeInteraction;
        this.objectIdJoueur = objectIdJoueur;
        choixKlaxonEnCours = true;
        this.listeInfosContextuelles = listeInfosContextuelles;
        this.nbKlaxonsPossedes = nbKlaxonsPossedes;
        this.klaxonsPossedesParCoequipiers = klaxonsPossedesParCoequipiers;
        this.typeChoc = typeChoc;

        // The frame shows the count capped at 5: with 7 horns it shows frame 5, and with 3 horns
        // frame 3.
        spriteIcNbKlaxons.setFrame(Math.min(5, nbKlaxonsPossedes));
        spriteIcKlaxonsCoequipiers.setDisplayed(klaxonsPossedesParCoequipiers);
        // Both displayed buttons start unselected, which clears anything left over from the
        // previous choice.
        spritesBoutonKlaxon.deselectionner();
        spriteChocAffiche().deselectionner();

        // Reprise d'une selection deja enregistree dans une CI
        if (idCloudInteraction != 0) {
            CloudInteraction cloudInteraction = CloudInteraction.getBox().get(idCloudInteraction);
            initialierSelectionActionDansEtatSpecifique(cloudInteraction);
        }

        // When the animation ends, actionSurFinSlideIn runs.
        demarrerAnimationSlideIn();
    }

    /**
     * Maps typeChoc to its button. Any value other than GrosChoc or PetitChoc throws, so typeChoc
     * must be set by demarrerChoixKlaxon first.
     */
    private SpritesBouton spriteChocAffiche() {
        SpritesBouton spriteRet;
        switch (typeChoc) {
            case GrosChoc:
                spriteRet = spritesBoutonGrosChoc;
                break;
            case PetitChoc:
                spriteRet = spritesBoutonPetitChoc;
                break;
            default:
                throw new RuntimeException("AfficheurChoixKlaxon : typeChoc n'est ni GrosChoc ni PetitChoc (" + typeChoc + ")");
        }

        return spriteRet;
    }

    /**
     * Decodes the stored JSON with the cloud manager and replays the choice with peutValider
     * false, so the panel stays open with that button preselected. A choice that is neither
     * Utiliser nor NePasUtiliser changes nothing. Invalid JSON throws a RuntimeException that
     * quotes the raw JSON.
     */
    private void initialierSelectionActionDansEtatSpecifique(CloudInteraction cloudInteraction) {
        try {
            ChoixKlaxonInfosDecodeesJson choixKlaxonInfosDecodeesJson = afficheurChoixKlaxonCloudManager.decoderJsonClicPreselection(
                    new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson()));

            switch (choixKlaxonInfosDecodeesJson.getChoixUtilisationKlaxon()) {
                case NePasUtiliser:
                    preselectionOuSelectionAction(INDEX_BOUTON_CHOC, false);
                    break;

                case Utiliser:
                    preselectionOuSelectionAction(INDEX_BOUTON_KLAXON, false);
                    break;

            }
        } catch (JSONException e) {
            throw new RuntimeException("AfficheurChoixKlaxon : initialierSelectionActionDansEtatSpecifique json donnees associees non valide : " + cloudInteraction.getJsonDonneesAssociees().getJson());
        }
    }


    /*
    Traitement des interactions distantes
     */

    public int recupererEtJouerInteractionDistante(CloudInteraction cloudInteractionAJouer) {
        // Returns -1 when nothing is played, 0 after a remote preselection and 500 after a remote
        // validation. An interaction is played only during a choice made for a remote player, and
        // only if the previous one has finished.
        int dureeInteraction = -1;

        // On regarde si l'afficheurChoixKlaxon est actuellement en train d'effectuer un choix pour une interaction distante
        if (choixKlaxonEnCours
                && typeInteraction == TypeInteraction.Distante
                && cloudInteractionCouranteAEteJouee) {

            // A null argument leaves cloudInteractionCourante as it was; a different, non-null
            // argument replaces it.
            if (cloudInteractionAJouer != null) {
                if (cloudInteractionCourante == null || cloudInteractionCourante != cloudInteractionAJouer) {
                    cloudInteractionCourante = cloudInteractionAJouer;
                }
            }

            if (cloudInteractionCourante != null) {

                String interaction = cloudInteractionCourante.getNomInteraction();
                StringBuilder detailLogFirebase = new StringBuilder("Rec CI choixKlaxon : " + cloudInteractionCourante.getObjectId());

                // Verification interaction puis traitement si necessaire
                ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante interactionAfficheurChoixKlaxon = null;
                // Finds the enum constant whose JSON key for the current engine version equals the
                // interaction name; the first match wins.
                for (ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante chki : ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante.values()) {
                    if (interaction.equals(chki.getJsonDataKey(getVersionMoteurDeJeu()))) {
                        interactionAfficheurChoixKlaxon = chki;
                        break;
                    }
                }

                detailLogFirebase.append(", interACK : " + interactionAfficheurChoixKlaxon);
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", detailLogFirebase.toString());

                // A name that matches no constant is treated as an error and throws rather than
                // being skipped.
                if (interactionAfficheurChoixKlaxon != null) {

                    try {
                        // A passer a false puis a true une fois l'interaction correctement jouee
                        cloudInteractionCouranteAEteJouee = false;
                        dureeInteraction = surInteractionDistante(interactionAfficheurChoixKlaxon, cloudInteractionCourante);
                    } catch (JSONException e) {
                        throw new RuntimeException("ACK::recupererEtJouerInteractionDistante() : json associe non valide : " + interaction + " json => " + cloudInteractionCourante.getJsonDonneesAssociees().getJson() + " (objId : " + cloudInteractionCourante.getObjectId() + ")");
                    }
                } else {
                    throw new RuntimeException("ACK::recupererEtJouerInteractionDistante() : interaction recuperee ne concerne pas le AfficheurChoixKlaxon : " + interaction + " (objId : " + cloudInteractionCourante.getObjectId() + ", a ete jouee : " + cloudInteractionCourante.getaEteJouee() + ")");
                }

            }
        }

        return dureeInteraction;
    }


    /**
     * Decodes the interaction's JSON and applies it like a local press. The return value is the
     * duration handed back to recupererEtJouerInteractionDistante.
     */
    int surInteractionDistante(ChoixKlaxonCloudInformation.ChoixKlaxonInteractionsDistante interactionsDistante, CloudInteraction cloudInteraction) throws JSONException {

        JSONObject jsonDataAssociees = new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson());
        int dureeInteraction = 0;

        switch (interactionsDistante) {

            // A preselection never validates. It marks the interaction played, saves it in the
            // local box, releases it and reopens the gate; the duration stays 0.
            case ClicPreselection:
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Recep. CI ClicPreselection");
                ChoixKlaxonInfosDecodeesJson choixKlaxonInfosDecodeesJson = afficheurChoixKlaxonCloudManager.decoderJsonClicPreselection(jsonDataAssociees);
                switch (choixKlaxonInfosDecodeesJson.getChoixUtilisationKlaxon()) {
                    case NePasUtiliser:
                        preselectionOuSelectionAction(INDEX_BOUTON_CHOC, false);
                        break;

                    case Utiliser:
                        preselectionOuSelectionAction(INDEX_BOUTON_KLAXON, false);
                        break;

                    default:
                        throw new RuntimeException("Erreur : reception interaction " + choixKlaxonInfosDecodeesJson.getChoixUtilisationKlaxon() + " typée ClicPreselection");
                }
                // The interaction is marked played before saving it, so a later resumption does
                // not replay it.
                cloudInteractionCourante.setaEteJouee();
                CloudInteraction.getBox().put(cloudInteractionCourante);
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> CI setaEteJouee()");
                cloudInteractionCouranteAEteJouee = true;
                cloudInteractionCourante = null;
                break;

            // A validation presses the already-preselected button with peutValider true, which
            // slides the panel out. The interaction is handed to moteurGraphique for saving, and
            // the gate stays closed until actionSurFinSlideOut resets it.
            case ClicPourValidationChoixKlaxon:
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Recep. CI ClicPourValidationChoixKlaxon");
                ChoixKlaxonInfosDecodeesJson choixKlaxonClicPourValidation = afficheurChoixKlaxonCloudManager.decoderJsonClicPourValidationKlaxon(jsonDataAssociees);
                switch (choixKlaxonClicPourValidation.getChoixUtilisationKlaxon()) {
                    case NePasUtiliser:
                        preselectionOuSelectionAction(INDEX_BOUTON_CHOC, true);
                        break;

                    case Utiliser:
                        preselectionOuSelectionAction(INDEX_BOUTON_KLAXON, true);
                        break;

                    default:
                        throw new RuntimeException("Erreur : reception interaction " + choixKlaxonClicPourValidation.getChoixUtilisationKlaxon() + " typée ClicPourValidationChoixKlaxon");
                }
                cloudInteractionCourante.setaEteJouee();
                // Mise en sauvegarde de la CI
                moteurGraphique.mettreCloudInteractionEnSauvegarde(cloudInteractionCourante);
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> CI mettreCloudInteractionEnSauvegarde()");
                // This value is returned as the interaction's duration.
                dureeInteraction = 500;
                break;

            // Any other constant is ignored and returns 0.
            default:
                break;
        }

        return dureeInteraction;
    }


    /**
     * Hit test only. It is true when the panel is visible, when the point is at or below the panel
     * top, and, in tablet mode, when it is strictly right of xStartAfficheur. On a 1920 px high
     * screen with 300 px buttons, y from 1620 down counts.
     */
    public boolean contientPoint(SPoint pointEcran) {
        boolean contientPoint = false;

        if (isIhmEstVisible()
                && (!moteurGraphique.isModeTablette() || (pointEcran.getX() > xStartAfficheur))
                && (pointEcran.getY() >= ordonneeAffichageSpritesSousEcran)) {
            contientPoint = true;
        }

        return contientPoint;
    }


    /**
     * Applies the same area test as contientPoint, gated by interactionAutorisee instead of
     * visibility. The returned ResultatClic tells whether the click was consumed and whether
     * contextual infos were shown.
     */
    @Override
    public ResultatClic clic(SPoint pointEcran) {
        boolean clicConsomme = false;
        boolean infosContextuellesAffichees = false;

        if (interactionAutorisee(afficheurChoixKlaxonCloudManager)
                && (!moteurGraphique.isModeTablette() ||
                (pointEcran.getX() > xStartAfficheur))
                && (pointEcran.getY() >= ordonneeAffichageSpritesSousEcran)) {

            clicConsomme = true;
            // Turns x into a column. With 540 px buttons, x=300 gives floor(0.55)+1=1 (horn) and
            // x=800 gives 1+1=2 (shock); on a tablet with xStart 1000 and 500 px buttons, x=1300
            // gives 1.
            int indexBoutonAppuye = (int) (Math.floor(((pointEcran.getX() - xStartAfficheur) / largeurSpriteBouton)) + 1);

            // Traitement en partie locale
            if (!moteurGraphique.isPartieCouranteEstEnLigne()) {

                // Local games update the display at once, and validation is allowed.
                infosContextuellesAffichees = preselectionOuSelectionAction(indexBoutonAppuye, true);
            }
            // Traitement en partie en ligne
            else {

                ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles choixKlaxonDisponibles;
                // Online games post the press first and change nothing on screen; the manager's
                // callback applies it. An index other than 1 or 2 throws.
                switch (indexBoutonAppuye) {
                    case INDEX_BOUTON_KLAXON:
                        choixKlaxonDisponibles = ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles.Utiliser;
                        break;

                    case INDEX_BOUTON_CHOC:
                        choixKlaxonDisponibles = ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles.NePasUtiliser;
                        break;

                    default:
                        throw new RuntimeException("AfficheurChoixKlaxon::clic() indexBoutonAppuye hors valeurs : " + indexBoutonAppuye);
                }

                partieEnLigne_indexBoutonAppuye = indexBoutonAppuye;
                // A press on a button other than the preselected one is posted as a preselection;
                // a press on the preselected one is posted as a validation.
                if (indexBoutonAppuye != indexBoutonActuellementPreselectionne) {
                    afficheurChoixKlaxonCloudManager.posterInteractionClicSurActionKlaxon(choixKlaxonDisponibles);
                    // Infos are reported as shown once the list is non-null, even though the
                    // callback displays them later; no horn-or-shock distinction is made here.
                    if (listeInfosContextuelles != null) {
                        infosContextuellesAffichees = true;
                    }
                } else {
                    afficheurChoixKlaxonCloudManager.posterInteractionClicPourValidationKlaxon(choixKlaxonDisponibles);
                }
            }
        }

        return new ResultatClic(clicConsomme, infosContextuellesAffichees);
    }

    /**
     * Applies the remembered online press without validating, once its preselection has been
     * posted.
     */
    void interactionPreselectionActionKlaxonPostee() {
        preselectionOuSelectionAction(partieEnLigne_indexBoutonAppuye, false);
        partieEnLigne_indexBoutonAppuye = -1;
    }

    /**
     * Applies the remembered online press with validation allowed, once the validation has been
     * posted, which slides the panel out.
     */
    void interactionClicPourValidationKlaxonPostee() {
        preselectionOuSelectionAction(partieEnLigne_indexBoutonAppuye, true);
        partieEnLigne_indexBoutonAppuye = -1;
    }

    /**
     * The preselection state is left untouched, so after the toast the player can simply press
     * again.
     */
    void surErreurDePublication() {
        String msgErreur = moteurGraphique.getResources().getString(R.string.publication_cloud_echouee);
        StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, msgErreur, Toast.LENGTH_LONG);
        partieEnLigne_indexBoutonAppuye = -1;
    }


    /**
     * Selection state machine shared by local clicks, online callbacks, remote interactions and
     * resumption. Example with 3 horns: pressing the horn shows frame 2, selects it and shows
     * infos; pressing the horn again with peutValider sets klaxonEstChoisi and slides out;
     * pressing the shock instead deselects the horn, restores frame 3, selects the shock and hides
     * infos.
     */
    private boolean preselectionOuSelectionAction(int indexBoutonAppuye, boolean peutValider) {
        boolean infosContextuellesAffichees = false;

        // Si l'utilisateur appuie sur un autre bouton que celui selectionne
        if (indexBoutonAppuye != indexBoutonActuellementPreselectionne && indexBoutonActuellementPreselectionne != INDEX_AUCUN_BOUTON) {
            boutonActuellementPreselectionne.deselectionner();
            if (indexBoutonActuellementPreselectionne == INDEX_BOUTON_KLAXON) {
                spriteIcNbKlaxons.setFrame(Math.min(5, nbKlaxonsPossedes));
            }
        }

        // On selectionne ou on valide l'action  Klaxon
        if (indexBoutonAppuye == INDEX_BOUTON_KLAXON) {

            // Pour indiquer la nouvelle valeur associe au nbKlaxons possedes s'il choisi d'utiliser le klaxon (-1 a la preselection)
            if (indexBoutonActuellementPreselectionne != INDEX_BOUTON_KLAXON) {
                // Previews the count after using one horn: 3 shows 2, and 9 shows min(5,8)=5.
                spriteIcNbKlaxons.setFrame(Math.min(5, nbKlaxonsPossedes - 1));
            }

            // Si l'action klaxon n'est pas deja selectionnee on la selectionne
            if (indexBoutonActuellementPreselectionne != INDEX_BOUTON_KLAXON) {
                spritesBoutonKlaxon.selectionner();
                boutonActuellementPreselectionne = spritesBoutonKlaxon;
                indexBoutonActuellementPreselectionne = INDEX_BOUTON_KLAXON;
                // Only a new horn preselection can return true, and only when the infos list is
                // non-null.
                infosContextuellesAffichees = afficherInfosContextuelles();
            }
            // Si l'action klaxon est deja selectionnee on la valide
            else if (peutValider) {
                klaxonEstChoisi = true;
                masquerInfosContextuelles();
                demarrerAnimationSlideOut();
            }
        }

        // On selectionne ou on valide l'action Choc
        else if (indexBoutonAppuye == INDEX_BOUTON_CHOC) {

            // Si le bouton n'est pas deja selectionne on le selectionne
            if (indexBoutonActuellementPreselectionne != INDEX_BOUTON_CHOC) {

                // spriteChocAffiche returns the same button on both calls, since typeChoc does not
                // change in between.
                spriteChocAffiche().selectionner();
                masquerInfosContextuelles();
                boutonActuellementPreselectionne = spriteChocAffiche();
                indexBoutonActuellementPreselectionne = INDEX_BOUTON_CHOC;
            }
            // Si le bouton est deja selectionne on le valide
            else if (peutValider) {
                klaxonEstChoisi = false;
                masquerInfosContextuelles();
                demarrerAnimationSlideOut();
            }
        }

        return infosContextuellesAffichees;
    }


    /**
     * @return true si des infos contextuelles ont ete affichees
     */
    private boolean afficherInfosContextuelles() {

        // Each info is displayed with the flag false. A non-null but empty list still returns
        // true.
        if (listeInfosContextuelles != null) {
            for (InfosContextuelles infosCxtuelles : listeInfosContextuelles) {
                moteurGraphique.afficherInfoscontextuelles(infosCxtuelles,  false);
            }
            return true;
        }

        return false;
    }

    /**
     * Hides each info shown by afficherInfosContextuelles; a null list does nothing.
     */
    private void masquerInfosContextuelles() {
        if (listeInfosContextuelles != null) {
            for (InfosContextuelles infosContextuelles : listeInfosContextuelles) {
                moteurGraphique.masquerInfoscontextuelles(infosContextuelles);
            }

        }
    }


    /**
     * Loads each image once from "images/" plus the type's file name and caches it in the static
     * map. On a load failure it calls fatalError, and the texture is still cached.
     */
    private GameTexture recupererTexturePourBouton(SpritesUtils.TypeSprites typeBouton) {
        GameTexture bitmapPourCeBouton = mapAssociationTypeBoutonTexture.get(typeBouton);
        if (bitmapPourCeBouton == null) {
            bitmapPourCeBouton = new GameTexture(moteurGraphique);
            if (!bitmapPourCeBouton.loadFromAsset("images/" + typeBouton.getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapAssociationTypeBoutonTexture.put(typeBouton, bitmapPourCeBouton);
        }

        return bitmapPourCeBouton;
    }


    /**
     * Builds the counter icon, the teammates icon and an on/off sprite pair for each of the three
     * buttons, all hidden at first except the two icons. The buttons' top edge starts at
     * screenHeightWithoutStatusBar, one button height below ordonneeAffichageSpritesSousEcran.
     */
    private void creerSpritesBoutonsSelection() {
        // Remarque : On ne cree qu'une seule fois les sprites
        if (spritesBoutonKlaxon == null) {

            // Creation des sprites
            int xBoutonClaxon = xStartAfficheur + (espacementSpriteBoutonsEnX * 0);
            // Both shock variants share this right-hand column.
            float xBoutonPetitChoc = xStartAfficheur + (espacementSpriteBoutonsEnX * 1);

            int yBoutonKlaxon = UIdefaultData.screenHeightWithoutStatusBar;

            // Calcul de positionnement en % des autres sprites associes au bouton klaxon
            float xNbKlaxons = Math.round(xBoutonClaxon + (POS_X_SPRITE_IC_NB_KLAXONS_PCT_SPRITE_BOUTON * largeurSpriteBouton));
            // Icons are placed relative to the horn button; with 540 px buttons starting at x 0,
            // the counter icon sits at round(0.64*540)=346.
            float yNbKlaxons = Math.round(yBoutonKlaxon + (POS_Y_SPRITE_IC_NB_KLAXONS_PCT_SPRITE_BOUTON * hauteurSpriteBouton));
            float xIcKlaxons = Math.round(xBoutonClaxon + (POS_X_SPRITE_IC_KLAXON_COEQUIPIER_PCT_SPRITE_BOUTON * largeurSpriteBouton));
            float yIcKlaxons = Math.round(yBoutonKlaxon + (POS_Y_SPRITE_IC_KLAXON_COEQUIPIER_PCT_SPRITE_BOUTON * hauteurSpriteBouton));

            GameTexture texture;

            texture = recupererTexturePourBouton(SpritesUtils.TypeSprites.UtilKlaxonIcNbKlaxons);
            // Each icon is created at its computed pixel size. The counter's frame index later
            // shows the horn count.
            spriteIcNbKlaxons = moteurGraphique.creerStickySSprite(-1, largeurSpriteIcNbKlaxons, hauteurSpriteIcNbKlaxons, FrameType.COMMON, SpritesUtils.TypeSprites.UtilKlaxonIcNbKlaxons, texture, SSprite.CoucheAffichage.ElementIHMMilieuHaut);
            spriteIcNbKlaxons.setPosition(xNbKlaxons, yNbKlaxons);

            texture = recupererTexturePourBouton(SpritesUtils.TypeSprites.UtilKlaxonIcEquipe);
            spriteIcKlaxonsCoequipiers = moteurGraphique.creerStickySSprite(-1, largeurSpriteIcKlaxonCoequipier, hauteurSpriteIcKlaxonCoequipier, FrameType.COMMON, SpritesUtils.TypeSprites.UtilKlaxonIcEquipe, texture, SSprite.CoucheAffichage.ElementIHMMilieuHaut);
            spriteIcKlaxonsCoequipiers.setPosition(xIcKlaxons, yIcKlaxons);

            texture = recupererTexturePourBouton(SpritesUtils.TypeSprites.UtiliserKlaxonOn);
            SSprite spriteBoutonKlaxonOn = moteurGraphique.creerStickySSprite(-1, largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON, SpritesUtils.TypeSprites.UtiliserKlaxonOn, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteBoutonKlaxonOn.setPosition(xBoutonClaxon, yBoutonKlaxon);
            // Buttons start hidden; SpritesBouton switches between the off and on sprites when
            // they are selected.
            spriteBoutonKlaxonOn.setDisplayed(false);

            texture = recupererTexturePourBouton(SpritesUtils.TypeSprites.UtiliserKlaxonOff);
            SSprite spriteBoutonKlaxonOff = moteurGraphique.creerStickySSprite(-1, largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON, SpritesUtils.TypeSprites.UtiliserKlaxonOff, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteBoutonKlaxonOff.setPosition(xBoutonClaxon, yBoutonKlaxon);
            spriteBoutonKlaxonOff.setDisplayed(false);

            // Each SpritesBouton is built from the off sprite, then the on sprite, then null.
            spritesBoutonKlaxon = new SpritesBouton(spriteBoutonKlaxonOff, spriteBoutonKlaxonOn, null);

            texture = recupererTexturePourBouton(SpritesUtils.TypeSprites.PasUtiliserKlaxonGrosChocOn);
            SSprite spriteBoutonGrosChocOn = moteurGraphique.creerStickySSprite(-1, largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON, SpritesUtils.TypeSprites.PasUtiliserKlaxonGrosChocOn, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteBoutonGrosChocOn.setPosition(xBoutonPetitChoc, yBoutonKlaxon);
            spriteBoutonGrosChocOn.setDisplayed(false);

            texture = recupererTexturePourBouton(SpritesUtils.TypeSprites.PasUtiliserKlaxonGrosChocOff);
            SSprite spriteBoutonGrosChocOff = moteurGraphique.creerStickySSprite(-1, largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON, SpritesUtils.TypeSprites.PasUtiliserKlaxonGrosChocOff, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteBoutonGrosChocOff.setPosition(xBoutonPetitChoc, yBoutonKlaxon);
            spriteBoutonGrosChocOff.setDisplayed(false);

            spritesBoutonGrosChoc = new SpritesBouton(spriteBoutonGrosChocOff, spriteBoutonGrosChocOn, null);

            texture = recupererTexturePourBouton(SpritesUtils.TypeSprites.PasUtiliserKlaxonPetitChocOn);
            SSprite spriteBoutonPetitChocOn = moteurGraphique.creerStickySSprite(-1, largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON, SpritesUtils.TypeSprites.PasUtiliserKlaxonPetitChocOn, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteBoutonPetitChocOn.setPosition(xBoutonPetitChoc, yBoutonKlaxon);
            spriteBoutonPetitChocOn.setDisplayed(false);

            texture = recupererTexturePourBouton(SpritesUtils.TypeSprites.PasUtiliserKlaxonPetitChocOff);
            SSprite spriteBoutonPetitChocOff = moteurGraphique.creerStickySSprite(-1, largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON, SpritesUtils.TypeSprites.PasUtiliserKlaxonPetitChocOff, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteBoutonPetitChocOff.setPosition(xBoutonPetitChoc, yBoutonKlaxon);
            spriteBoutonPetitChocOff.setDisplayed(false);

            spritesBoutonPetitChoc = new SpritesBouton(spriteBoutonPetitChocOff, spriteBoutonPetitChocOn, null);

            // Ajout a la liste globale des SPrties du SousEcran
            listeSpritesSousEcran.add(spriteIcNbKlaxons);
            listeSpritesSousEcran.add(spriteIcKlaxonsCoequipiers);
            listeSpritesSousEcran.add(spriteBoutonKlaxonOn);
            listeSpritesSousEcran.add(spriteBoutonKlaxonOff);
            listeSpritesSousEcran.add(spriteBoutonGrosChocOff);
            listeSpritesSousEcran.add(spriteBoutonGrosChocOn);
            listeSpritesSousEcran.add(spriteBoutonPetitChocOff);
            listeSpritesSousEcran.add(spriteBoutonPetitChocOn);
        }
        // Sinon on masque uniquement les boutons du choix KLAXON
        else {
            // On later init calls the sprites are reused, so only the three buttons are hidden.
            spritesBoutonKlaxon.masquerBouton();
            spritesBoutonGrosChoc.masquerBouton();
            spritesBoutonPetitChoc.masquerBouton();
        }
    }

    /**
     * Checks and corrects inconsistent cloud interactions only when the local player is choosing
     * in an online game, the only case where the manager exists and applies.
     */
    @Override
    protected void actionSurFinSlideIn() {

        // Si partie locale en ligne on verifie et corrige les CI en incoherence
        if(typeInteraction == TypeInteraction.Locale && moteurGraphique.isPartieCouranteEstEnLigne()) {
            afficheurChoixKlaxonCloudManager.verifierEtCorrigerCIEnIncoherence(getMoteurGraphique());
        }
    }

    /**
     * Hides both displayed buttons, then reports the choice to the engine. It then ends the choice
     * and reopens the remote gate, so the next demarrerChoixKlaxon and the next remote interaction
     * start from a clean state.
     */
    @Override
    protected void actionSurFinSlideOut() {
        spritesBoutonKlaxon.masquerBouton();
        spriteChocAffiche().masquerBouton();
        moteurGraphique.surChoixUtilisationKlaxon(klaxonEstChoisi);
        choixKlaxonEnCours = false;
        cloudInteractionCourante = null;
        cloudInteractionCouranteAEteJouee = true;
    }

}
