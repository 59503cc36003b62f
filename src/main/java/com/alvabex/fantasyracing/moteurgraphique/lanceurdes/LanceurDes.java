/*
 * Runs the dice-rolling sub-screen of the game view. A throw starts in lancerLesDes, which builds
 * or reuses the track, dice, validation and star-count sprites and slides them in. A click, or a
 * remote interaction, starts a random-frame animation; a timer then stops it on results that are
 * generated once per throw id and stored locally. During the result phase the player can spend
 * modifiers ("stars") to change individual dice. Validation slides the screen out and hands the
 * results to the listener. Online games route every local action through LanceurDesCloudManager
 * and replay the other side's actions through recupererEtJouerInteractionDistante.
 */
package com.alvabex.fantasyracing.moteurgraphique.lanceurdes;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.LanceurDesCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.des.DecodeurMapResultatsUtil;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes_;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.TypeInteraction;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SClickableSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.RandomFrameAnimation;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.IHMSousEcran;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.ResultatClic;
import com.lfk.justweengine.anim.AlphaAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sub-screen that owns the dice sprites and the per-throw state. It relies on IHMSousEcran for the
 * slide-in and slide-out animations, for listeSpritesSousEcran (the sprites that move with the
 * screen) and for the hit-test threshold ordonneeAffichageSpritesSousEcran.
 */
public final class LanceurDes extends IHMSousEcran
{
    private static final String LOG_TAG = LanceurDes.class.getSimpleName();
    /**
     * Share of the track width over which the dice are spread; creerSpritesDes divides it into
     * nbDesTotal + 1 equal intervals.
     */
    private static final float POURCENTAGE_LARGEUR_ZONE_AFFICHAGE_DES = 0.616f;
    /**
     * Left offset of the dice zone inside the track, as a fraction of the track width; converted
     * to pixels once in the constructor.
     */
    private static final float POURCENTAGE_MARGIN_LEFT_ZONE_AFFICHAGE_DES = 0.086f;
    /**
     * Delay before an online automatic validation is posted to the cloud, used by
     * declencherValidationAutoSiNecessaire.
     */
    private static final int DELAI_AVANT_VALID_AUTO_PARTIE_EN_LIGNE_MS = 500;
    /**
     * Delay before an offline automatic validation starts the slide-out.
     */
    private static final int DELAI_AVANT_VALID_AUTO_PARTIE_HORS_LIGNE_MS = 700;

    /**
     * Vertical position of the star-count icon's top edge, relative to the track height. The icon
     * is not centred on this point, unlike the validation button.
     */
    private static final float POSITIONNEMENT_RELATIF_Y_SPRITE_NB_EOILE = 0.337f;
    /**
     * Horizontal centre shared by the validation button and the star icon, relative to the track
     * width, so the two stack in one column.
     */
    private static final float POSITIONNEMENT_RELATIF_X_SPRITES_VALID_ET_NB_ETOILES = 0.813f;
    /**
     * Vertical centre of the validation button, relative to the track height.
     */
    private static final float POSITIONNEMENT_RELATIF_Y_SPRITE_VALID = 0.813f;
    public static final float RAPPORT_HAUTEUR_PISTE_DES_HAUTEUR_CIBLE_SPRITES_VALIDATION = 0.3f;
    public static final float RAPPORT_HAUTEUR_PISTE_DES_HAUTEUR_CIBLE_SPRITES_NB_ETOILES = 0.3f;
    public static final float RAPPORT_LARGEUR_ECRAN_HAUTEUR_PISTE_DES = 0.5f;
    /**
     * Base duration of the roll animation. It always goes through
     * MoteurGraphique.calculerDureeAnimationBaseMs before use, both for the local stop timer and
     * for the delay returned to the remote-interaction player.
     */
    static final int DUREE_ANIMATION_LANCER_DES_MS = 1000;
    /**
     * Created lazily on the first throw and then reused: later throws only reposition and
     * redisplay it. finDePartie nulls it so that nothing keeps using a dead sprite.
     */
    private SClickableSprite spriteValidation = null;
    private SSpriteAvecTexte spriteIconeNbEtoilesRestantes = null;
    private SSprite spritePisteDes = null;
    /**
     * Left edge of the track: 0 on a phone, half the screen width on a tablet, where the track
     * occupies the right half.
     */
    private int xSpritePisteDes = 0;

    private final float facteurZoomSpriteValidation;
    private final float facteurZoomSpriteNbEtoilesRestantes;
    private final int marginLeftZoneAffichageDesPx;

    /**
     * One pair per die group, in creation order. This order is what the index matching in clic,
     * surInteractionDistante and ancienneRechercheDe relies on, so local and remote sides must
     * build it the same way.
     */
    List<Pair<SpritesDes, TypeDes>> listeAssocSpritesTypeDe;
    /**
     * Result objects per dice type, one per die group. Every die group's sprites read their
     * ResultatDe from here, and this is the map given to the listener at the end of the throw.
     */
    Map<TypeDes, List<ResultatDe>> resultatsDesDes;
    /**
     * Dice count per type for the current throw. lancerLesDes fills it with putAll and only
     * finDePartie clears it. The restore path reads the counts from it after the cloud state has
     * been decoded.
     */
    HashMap<TypeDes, Integer> desDuLancer;

    /**
     * True from demarrerAnimationLancer until the roll is stopped. While true, clicks and remote
     * interactions are ignored.
     */
    private boolean animationDesDesEnCours;
    boolean lancerAutomatique;
    boolean afficherDetailsResultatDes;
    /**
     * False while rolling, true once results are shown. It decides whether a click starts a roll
     * or edits a die, and whether the validation button is shown on restore.
     */
    boolean phasePresentationDuResultat;
    /**
     * Set by finDePartie. Timer callbacks check it because they can fire after the game has ended.
     */
    boolean partieTerminee;
    /**
     * Set once the player activates modifiers. creerSpritesDes reads it so that dice rebuilt for a
     * restored throw come back already in modifiable form.
     */
    boolean modificateursActives;

    String objectIdJoueur;
    /**
     * Stars the player may spend on this throw. The remaining count shown on the icon is
     * nbModificateursDisponibles - nbModificateursUtilises.
     */
    int nbModificateursDisponibles;
    /**
     * Number of dice currently modified. It goes up or down by one per toggle, so it can fall back
     * when a modification is undone.
     */
    int nbModificateursUtilises;

    /**
     * Modifier given to each ResultatDe at creation. lancerLesDes requires it to be non-null
     * exactly when modifiers are available.
     */
    ModificateurDes modificateurDesLancerCourant;
    /**
     * Optional modifier applied to the technical results right after they are generated, before
     * any display or storage; null means the raw rolls are kept.
     */
    ModificateurDes modificateurImplicite;

    private final int largeurSpritePisteDes;
    private final int hauteurSpritePisteDes;
    private LanceurDesListener listener;

    /**
     * Key of the IdentifiantLancerDes record. This key is what makes generation happen only once
     * per throw, even after a restart or a replay.
     */
    private long idDuLancer;
    /**
     * Remote interaction being played. It is kept until marked played so that a call made while an
     * animation is running can retry it later.
     */
    private CloudInteraction cloudInteractionCourante;
    private boolean cloudInteractionCouranteAEteJouee;

    /**
     * Exists only for online games. Every online branch calls it without a null check, and
     * finDePartie sets it to null.
     */
    private LanceurDesCloudManager lanceurDesCloudManager;
    private InfosContextuelles infosContextuelles;

    private int debug_cheatD6_modulo = 2;
    private int debug_cheatD6_cpt = 0;
    private int debug_cheatD10_modulo = 2;
    private int debug_cheatD10_cpt = 0;
    private int debug_cheatDCB_modulo = 2;
    private int debug_cheatDCB_cpt = 0;

    /**
     * Sizes the track and precomputes each dice type's drawing data. For example, on a phone with
     * a 1080 px wide screen the track is 1080×540; on a tablet it is 540×270, placed at x = 540.
     */
    public LanceurDes(MoteurGraphique gameEngine)
    {
        largeurSpritePisteDes = !gameEngine.isModeTablette() ? UIdefaultData.screenWidth : UIdefaultData.screenWidth/2;
        hauteurSpritePisteDes = (int)(largeurSpritePisteDes * RAPPORT_LARGEUR_ECRAN_HAUTEUR_PISTE_DES);
        if(gameEngine.isModeTablette())
        {
            xSpritePisteDes = UIdefaultData.screenWidth/2;
        }
        // Hit-test threshold: the track's top edge once it is fully slid in. Clicks at or below
        // this y belong to the dice screen.
        ordonneeAffichageSpritesSousEcran = UIdefaultData.screenHeightWithoutStatusBar - hauteurSpritePisteDes;

        // Precomputes, per type, the die height, zoom, centring offsets and highlight inset. For a
        // 540 px track and a small die: height round(540×0.275) = 149, deltaX = 74, deltaY = 162.
        for(TypeDes typeDe : TypeDes.values())
        {
            TailleDe taille = recupererTailleDe(typeDe);
            int hauteurSprite = Math.round(hauteurSpritePisteDes * taille.facteurHauteur);
            int hauteurSurbrillance = Math.round(hauteurSprite * SpritesUtils.recupererFacteurSurbrillanceDeDepuisType(typeDe));
            // Zoom is the square of the ratio between the target height and the native sprite
            // height, not the ratio itself.
            float facteurZoom = (float)Math.pow(((float)hauteurSprite / (float)SpritesUtils.recupererSpriteDeDepuisType(typeDe).getHauteur()), 2);
            int deltaX = (int)(hauteurSprite / 2.0);
            int deltaY = (int)(hauteurSpritePisteDes * taille.facteurDecalageY);
            // Half of the extra height of the highlight sprite, so that the highlight can be
            // offset to stay centred on the die.
            int deltaXYSurbrillance = Math.round((hauteurSurbrillance - hauteurSprite) / 2.0f);
            // mapInfosDessinsSprites is initialised at its declaration, so it already exists when
            // the constructor body runs.
            mapInfosDessinsSprites.put(typeDe, new InfosDessinSpriteDe(hauteurSprite, facteurZoom, deltaX, deltaY, deltaXYSurbrillance, taille));
        }

        int hauteurSpriteValidation = SpritesUtils.TypeSprites.ValidationLancerDes.getHauteur();
        // The target height is truncated to whole pixels before dividing. For a 540 px track:
        // (int)162 / native height, giving about 0.81 for a 200 px sprite.
        facteurZoomSpriteValidation = (int) (hauteurSpritePisteDes * RAPPORT_HAUTEUR_PISTE_DES_HAUTEUR_CIBLE_SPRITES_VALIDATION) / (1.0f * hauteurSpriteValidation);
        int hauteurSpriteNbEtoilesRestantes = SpritesUtils.TypeSprites.IndicationNbEtoilesRestantes.getHauteur();
        facteurZoomSpriteNbEtoilesRestantes = (int) (hauteurSpritePisteDes * RAPPORT_HAUTEUR_PISTE_DES_HAUTEUR_CIBLE_SPRITES_NB_ETOILES) / (1.0f * hauteurSpriteNbEtoilesRestantes);

        // For a 1080 px track: (int)(1080 × 0.086) = 92 px.
        marginLeftZoneAffichageDesPx = (int) (largeurSpritePisteDes * POURCENTAGE_MARGIN_LEFT_ZONE_AFFICHAGE_DES);
        listeAssocSpritesTypeDe = new ArrayList<>();
        resultatsDesDes = new HashMap<>();
        desDuLancer = new HashMap<>();

        // Superclass initialisation; the preference lookup below uses moteurGraphique.
        init(gameEngine);

        if (gameEngine.isPartieCouranteEstEnLigne())
        {
            lanceurDesCloudManager = new LanceurDesCloudManager(this);
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);
        // Whether each die's result details are written to the in-game console. The default is on
        // when the preference has never been set.
        afficherDetailsResultatDes = sharedPref.getBoolean(moteurGraphique.getResources().getString(R.string.preference_afficherDetailsResultatDes_key), true);
    }

    /**
     * DKDO dice are drawn large; every other type uses the small size.
     */
    private TailleDe recupererTailleDe(TypeDes typeDe)
    {
        switch (typeDe)
        {
            case DKDO:
                return TailleDe.GrandDes;
            default:
                return TailleDe.Petit;
        }
    }

    /**
     * On supprime les sprites se trouvant en consequence de la fin de la partie
     */
    public void finDePartie()
    {
        partieTerminee = true;

        if(lanceurDesCloudManager != null)
        {
            lanceurDesCloudManager.finDePartie();
        }

        if(spritePisteDes != null)
        {
            spritePisteDes.setAlive(false);
            spritePisteDes = null;
        }

        if(spriteValidation != null)
        {
            spriteValidation.setAlive(false);
            spriteValidation = null;
        }

        if(spriteIconeNbEtoilesRestantes != null)
        {
            spriteIconeNbEtoilesRestantes.setAlive(false);
            spriteIconeNbEtoilesRestantes = null;
        }

        for(Pair<SpritesDes, TypeDes> assocSpritesDeTypeDe : listeAssocSpritesTypeDe)
        {
            // Lets each die group release its own sprites before the list is cleared.
            assocSpritesDeTypeDe.first.finDePartie();
        }

        listeAssocSpritesTypeDe.clear();
        listeSpritesSousEcran.clear();
        resultatsDesDes.clear();
        desDuLancer.clear();

        lanceurDesCloudManager = null;
    }

    public void setListener(LanceurDesListener listener)
    {
        this.listener = listener;
    }

    /**
     * Convenience overload for a throw that is not started automatically.
     */
    public void lancerLesDes(long idDuLancer, TypeInteraction typeInteraction, String objectIdJoueur, HashMap<TypeDes, Integer> desALancer, int nbModificateursDisponibles, ModificateurDes des, ModificateurDes modificateurImplicite, long idCloudInteraction, InfosContextuelles infosContextuelles)
    {
        lancerLesDes(idDuLancer, typeInteraction, objectIdJoueur, desALancer, nbModificateursDisponibles, des, modificateurImplicite, idCloudInteraction, false, infosContextuelles);
    }

    /**
     * Starts a throw: resets the per-throw state, checks that the modifier arguments agree, then
     * either builds a fresh throw (idCloudInteraction == 0) or restores one from a stored cloud
     * interaction. Either way the screen then slides in.
     */
    public void lancerLesDes(long idDuLancer, TypeInteraction typeInteraction, String objectIdJoueur, HashMap<TypeDes, Integer> desALancer, int nbModificateursDisponibles, ModificateurDes modificateur, ModificateurDes modificateurImplicite, long idCloudInteraction, boolean lancerAuto, InfosContextuelles infosContextuelles)
    {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Nouveau lancer avec id du lancer : " + idDuLancer);

        this.idDuLancer = idDuLancer;
        this.typeInteraction = typeInteraction;
        this.objectIdJoueur = objectIdJoueur;
        phasePresentationDuResultat = false;
        animationDesDesEnCours = false;
        modificateursActives = false;
        desDuLancer.putAll(desALancer);
        modificateurDesLancerCourant = modificateur;
        this.modificateurImplicite = modificateurImplicite;
        cloudInteractionCourante = null;
        cloudInteractionCouranteAEteJouee = false;
        lancerAutomatique = lancerAuto;

        // A modifier object is required exactly when at least one modifier is available; any other
        // combination throws before any sprite is built.
        if (nbModificateursDisponibles == 0 && modificateur != null)
        {
            throw new RuntimeException("LanceurDes : creéation avec nbModificateursDisponibles = 0 et un modificateurDes != null (" + modificateur.getClass().getName() + ")");
        }
        else if(nbModificateursDisponibles > 0 && modificateur == null)
        {
            throw new RuntimeException("LanceurDes : creéation avec nbModificateursDisponibles > 0 et un modificateurDes = null (" + nbModificateursDisponibles + ")");
        }

        this.nbModificateursDisponibles = nbModificateursDisponibles;
        // The used count starts from zero. A restored throw can set it again through the decoded
        // state.
        nbModificateursUtilises = 0;

        //Creations graphiques si pas dans un etat specifique
        if (idCloudInteraction == 0)
        {
            // The total number of dice, across all types, sets the spacing. For {D6: 2, D10: 1} it
            // is 3, so each slot is a quarter of the dice zone wide.
            int nbDesTotal = 0;
            for (int nbDe : desALancer.values())
            {
                nbDesTotal += nbDe;
            }

            creerSpritePisteDeDes();
            int nbDesDejaCrees = 0;

            // Each type's results are created before its sprites, because creerSpritesDes reads
            // them from resultatsDesDes. nbDesDejaCrees moves each type into the slots after those
            // of the previous types, in the map's iteration order.
            for (TypeDes typeDe : desALancer.keySet())
            {
                int nbDes = desALancer.get(typeDe);
                ArrayList<ResultatDe> listeResultat = new ArrayList<>();
                for (int index = 0; index < nbDes; index++)
                {
                    listeResultat.add(new ResultatDe(typeDe, modificateur));
                }
                resultatsDesDes.put(typeDe, listeResultat);
                creerSpritesDes(typeDe, nbDes, nbDesTotal, nbDesDejaCrees);

                nbDesDejaCrees += nbDes;
            }

            creerSpriteValidation();
            creerSpriteIconeNbEtoilesRestantes();

            demarrerAnimationSlideIn();
        }
        else
        {
            // Restore path: the interaction is read from the local box by its id and replayed as a
            // whole state, not as one action.
            CloudInteraction cloudInteraction =  CloudInteraction.getBox().get(idCloudInteraction);
            initialierLanceurDansEtatSpecifique(cloudInteraction);
        }

        this.infosContextuelles = infosContextuelles;
        if(infosContextuelles != null)
        {
            // Contextual info is shown after the sprites are built and hidden again in
            // terminerLeLance.
            moteurGraphique.afficherInfoscontextuelles(infosContextuelles, false);
        }
    }

    /**
     * Rebuilds a throw that was interrupted. The cloud manager decodes the stored JSON state
     * first, so this path needs an online game. The sprites are then laid out from desDuLancer.
     * creerSpritesDes takes its ResultatDe objects from resultatsDesDes, so the decoded state must
     * provide them for every type in desDuLancer.
     */
    private void initialierLanceurDansEtatSpecifique(CloudInteraction cloudInteraction)
    {
        try
        {
            lanceurDesCloudManager.decoderJsonEtatDuLancer(new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson()));

            int nbDesTotal = 0;
            for (int nbDe : desDuLancer.values())
            {
                nbDesTotal += nbDe;
            }

            creerSpritePisteDeDes();
            int nbDesDejaCrees = 0;

            for (TypeDes typeDe : desDuLancer.keySet())
            {
                int nbDes = desDuLancer.get(typeDe);
                creerSpritesDes(typeDe, nbDes, nbDesTotal, nbDesDejaCrees);

                nbDesDejaCrees += nbDes;
            }

            creerSpriteValidation();
            // The validation button is visible only if the restored state was already in the
            // result phase.
            spriteValidation.setDisplayed(phasePresentationDuResultat); //TODO verifier si c'est utile. Si non, à supprimer
            creerSpriteIconeNbEtoilesRestantes();

            demarrerAnimationSlideIn();
        }
        catch (JSONException e)
        {
            // A malformed stored state is fatal. The raw JSON is kept in the message for
            // diagnosis.
            throw new RuntimeException("LanceurDes : initialierLanceurDansEtatSpecifique json donnees associees non valide : " + cloudInteraction.getJsonDonneesAssociees().getJson());
        }
    }

    /**
     * Input is blocked both while the sub-screen slides and while the dice spin.
     */
    private boolean uneAnimationEstEnCours()
    {
        return uneAnimationDeSlideEstEnCours() || animationDesDesEnCours;
    }

    /**
     * Pure hit test, with no side effect. It needs the screen to be visible, y at or below the
     * track's top edge and, on a tablet, x to the right of the track's left edge. There is no
     * upper bound on x.
     */
    public boolean contientPoint(SPoint point)
    {
        boolean estDansLanceurDes = false;

        if(isIhmEstVisible())
        {
            if (!moteurGraphique.isModeTablette() || point.getX() > xSpritePisteDes)
            {
                if (point.getY() >= ordonneeAffichageSpritesSousEcran) {
                    estDansLanceurDes = true;
                }
            }
        }

        return estDansLanceurDes;
    }

    @Override
    public ResultatClic clic(SPoint point)
    {
        boolean estDansLanceurDes = false;

        if (interactionAutorisee(lanceurDesCloudManager) && !uneAnimationEstEnCours())
        {
            if (!moteurGraphique.isModeTablette() || point.getX() > xSpritePisteDes)
            {
                if (point.getY() >= ordonneeAffichageSpritesSousEcran)
                {
                    estDansLanceurDes = true;

                    if (!phasePresentationDuResultat)
                    {
                        // Offline, the stop is scheduled locally right away. Online, only the
                        // click is posted, and the animation keeps running until the cloud
                        // manager's flow stops it.
                        demarrerAnimationLancer();
                        if (!moteurGraphique.isPartieCouranteEstEnLigne())
                        {
                            planifierArretAnimationLancer(true);
                        }
                        else
                        {
                            lanceurDesCloudManager.posterInteractionClicDuLancer();
                        }
                    }
                    else
                    {
                        // When automatic validation applies, result-phase clicks are ignored so
                        // that the player cannot edit dice before the timer validates.
                        if(!validationAutoDeclenchable())
                        {
                            // The count is captured before the edit so that
                            // majSpritesDesSelonModificateursRestants can detect crossing the "no
                            // star left" boundary.
                            int nbModifUtilisesOrigine = nbModificateursUtilises;
                            //Reperage du de selectionne
                            Map<TypeDes, Integer> mapIndexDes = new HashMap<>();

                            for (Pair<SpritesDes, TypeDes> assocSpritesTypeDe : listeAssocSpritesTypeDe)
                            {
                                SpritesDes spritesDes = assocSpritesTypeDe.first;
                                TypeDes typeDes = assocSpritesTypeDe.second;
                                if (!mapIndexDes.containsKey(typeDes))
                                {
                                    mapIndexDes.put(typeDes, 0);
                                }

                                if (spritesDes.contientPoint(point))
                                {
                                    if (spritesDes.clicSurDePossible(point))
                                    {
                                        if (!moteurGraphique.isPartieCouranteEstEnLigne())
                                        {
                                            clicSurSpriteDesPourModifierResultat(spritesDes, point, nbModifUtilisesOrigine);
                                        }
                                        else
                                        {
                                            // Online, the edit is not applied here: the clicked
                                            // die's type, index, current result, modified flag and
                                            // technical results are posted, and the change is
                                            // applied when the interaction comes back.
                                            lanceurDesCloudManager.posterInteractionClicSurResultatDUnDe(spritesDes, point, mapIndexDes.get(typeDes), nbModifUtilisesOrigine, spritesDes.getResultatDe().getTypeDes(),
                                                0, spritesDes.getResultatDe().getResultatOrigine(), spritesDes.getResultatDe().getResultat(),
                                                spritesDes.getResultatDe().isResultatEstModifie(),
                                                spritesDes.getResultatDe().getResultatsTechniques());
                                        }
                                    }
                                    else if(nbModificateursDisponibles - nbModificateursUtilises == 0)
                                    {
                                        StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, moteurGraphique.getString(R.string.partie_en_cours_contrainte_plus_etoile_dispo), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                                    }
                                    // Only the first die group containing the point is considered.
                                    break;
                                }
                                else
                                {
                                    mapIndexDes.put(typeDes, mapIndexDes.get(typeDes) + 1);
                                }
                            }

                            //Si le clic n'est pas sur un sprite DE modifiable, on verifie s'il est sur la validation
                            if (!spriteValidation.performClick(point))
                            {
                                //On verifie s'il s'agit d'un clic sur le sprite indiquant le nombre de modificateurs disponibles
                                if (spriteIconeNbEtoilesRestantes.contientPoint(point))
                                {
                                    activerModificateurSelonTypeDePartie();
                                }
                            }
                        }
                    }
                }
            }
        }

        return new ResultatClic(estDansLanceurDes);
    }

    /**
     * Applies a die edit locally: the sprite toggles its own result, then the counter moves by one
     * in the direction of the die's new state, then the other dice are locked or unlocked if the
     * star boundary was crossed.
     */
    void clicSurSpriteDesPourModifierResultat(SpritesDes spriteDesClique, SPoint point, int nbModifUtilisesOrigine)
    {
        spriteDesClique.clic(point);
        boolean estResultatModifie = spriteDesClique.getResultatDe().isResultatEstModifie();
        majNbModificateursUtilises(estResultatModifie);
        majSpritesDesSelonModificateursRestants(nbModifUtilisesOrigine);
    }

    /**
     * Entry point for replaying remote actions. It returns the delay before the next interaction
     * may be played, or -1 when nothing was played because an animation is running or the throw is
     * not remote. An unknown interaction name is fatal.
     */
    public int recupererEtJouerInteractionDistante(CloudInteraction cloudInteraction)
    {
        int dureeProchainJeuInteraction = -1;

        //On ne joue pas les autres interactions si l'animation du lancer des dès est en cours
        if (!uneAnimationEstEnCours())
        {
            //On ne reagit aux indications du cloud que s'il y a une partie distante en cours
            if (typeInteraction == TypeInteraction.Distante)
            {
                //On ne prend une nouvelle interaction distante que si aucune n'est en cours ou si la courante a ete jouee
                if(cloudInteractionCourante == null || (cloudInteractionCourante != cloudInteraction && cloudInteractionCouranteAEteJouee))
                {
                    cloudInteractionCourante = cloudInteraction;
                    cloudInteractionCouranteAEteJouee = false;

                    //TODO analyser si ça garde toujours le bon cloud interaction et passer en parametre du surInteractionDistante()
                    //remonter le nom de l'interaction pour ne pas avoir à utiliser cloudInteractionCourante a l'interieur
                    //Ou s'appuyer sur cloudInteractionCourante a la place de cloudInteraction en parametre
                }

                if (cloudInteractionCourante != null)
                {
                    String nomInteraction = cloudInteractionCourante.getNomInteraction();
                    LanceurDesCloudInformation.LanceurDesInteractionsDistante interaction = null;
                    // Finds the enum entry whose JSON key, for this engine version, equals the
                    // stored interaction name.
                    for (LanceurDesCloudInformation.LanceurDesInteractionsDistante interactionTmp : LanceurDesCloudInformation.LanceurDesInteractionsDistante.values())
                    {
                        if (nomInteraction.equals(interactionTmp.getJsonDataKey(getVersionMoteurDeJeu())))
                        {
                            interaction = interactionTmp;
                            break;
                        }
                    }

                    if(interaction != null)
                    {
                        try
                        {
                            dureeProchainJeuInteraction = surInteractionDistante(interaction, cloudInteractionCourante);
                            // Marked played only after surInteractionDistante returns, so an
                            // interaction that threw is never marked played.
                            cloudInteractionCouranteAEteJouee = true;
                        }
                        catch (JSONException e)
                        {
                            throw new RuntimeException("LD::recupererEtJouerInteractionDistante() : json associe non valide : " + nomInteraction + " json => " + cloudInteractionCourante.getJsonDonneesAssociees().getJson() + " (objId : " + cloudInteractionCourante.getObjectId() + ")");
                        }
                    }
                    else
                    {
                        throw new RuntimeException("LD::recupererEtJouerInteractionDistante() : interaction recuperee ne concerne pas le lanceursDes : " + nomInteraction + " (objId : " + cloudInteractionCourante.getObjectId() + ", a ete jouee : " + cloudInteractionCourante.getaEteJouee() + ")");
                    }
                }
            }
        }

        return dureeProchainJeuInteraction;
    }

    /**
     * Applies one remote action and returns the delay before the next one: the roll duration for a
     * roll, ten frames for activating modifiers, and 0 otherwise. Except for the end-of-throw
     * case, each case marks the interaction played and stores it back in the local box.
     */
    int surInteractionDistante(LanceurDesCloudInformation.LanceurDesInteractionsDistante interaction, CloudInteraction cloudInteraction) throws JSONException
    {
        int dureeProchainJeuInteraction = 0;
        JSONObject jsonDonneesAssociees = new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson());

        switch (interaction)
        {
            case ClicPourLancerLesDes:
            {
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Rec CI ClicPourLancerLesDes " + cloudInteraction.getObjectId());
                // The caller waits for the whole roll animation before playing anything else.
                dureeProchainJeuInteraction = MoteurGraphique.calculerDureeAnimationBaseMs(DUREE_ANIMATION_LANCER_DES_MS);
                lanceurDesCloudManager.decoderJsonClicPourLancerLesDes(jsonDonneesAssociees);
                demarrerAnimationLancer();
                // This roll is not local, so the stop goes through terminerAnimationLancer with
                // estInteractionLocale false, and the result details are not printed in the
                // console.
                planifierArretAnimationLancer(false);
                cloudInteractionCourante.setaEteJouee();
                CloudInteraction.getBox().put(cloudInteractionCourante);
                break;
            }
            case ClicPourTerminerLeLancer:
            {
                //Dump des resultats des des courants dans les logs
                StringBuilder strResultCourant = new StringBuilder();
                for(List<ResultatDe> listeResultats : resultatsDesDes.values())
                {
                    for(ResultatDe resultatDe : listeResultats)
                    {
                        strResultCourant.append(resultatDe.toString()).append(" - ");
                    }
                }
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Rec CI ClicPourTerminerLeLancer, res courant : " + strResultCourant.toString() + ", objId " + cloudInteraction.getObjectId());

                // Ends the throw. The interaction is handed to the engine's save mechanism instead
                // of being written to the box directly, and the returned delay stays 0.
                demarrerAnimationSlideOut();
                cloudInteractionCourante.setaEteJouee();
                moteurGraphique.mettreCloudInteractionEnSauvegarde(cloudInteractionCourante);
                break;
            }
            case ClicActivationModificateurs:
            {
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Rec CI ClicActivationModificateurs " + cloudInteraction.getObjectId());
                // Ten frames' worth of time: at 60 fps, 10 / 60 × 1000 = 166 ms.
                dureeProchainJeuInteraction = (int) (10.f / moteurGraphique.getCurrentFrameRate() * 1000.f);
                activerModificateurs(false);
                cloudInteractionCourante.setaEteJouee();
                CloudInteraction.getBox().put(cloudInteractionCourante);
                break;
            }
            case ClicSurResultatDUnDe:
            {
                // The die data sits in a nested object under the interaction's own key, and every
                // field is stored as a string and parsed here.
                jsonDonneesAssociees = jsonDonneesAssociees.getJSONObject(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicSurResultatDUnDe.getJsonDataKey(getVersionMoteurDeJeu()));
                String strTypeDe = jsonDonneesAssociees.getString(LanceurDesCloudInformation.getJsonKeyTypeDe(getVersionMoteurDeJeu()));
                TypeDes typeDe = TypeDes.typeDesDepuisJSON(strTypeDe);
                String strResultatDeRecherche = jsonDonneesAssociees.getString(LanceurDesCloudInformation.getJsonKeyResDes(getVersionMoteurDeJeu()));
                int resultatDeRecherche = Integer.parseInt(strResultatDeRecherche);
                String strDeEtaitModifieRecherche = jsonDonneesAssociees.getString(LanceurDesCloudInformation.getJsonKeyDeEtaitModifie(getVersionMoteurDeJeu()));
                // Boolean.valueOf yields true only for the text "true", ignoring case. Any other
                // value, including null, is false.
                Boolean deEtaitModifieRecherche = Boolean.valueOf(strDeEtaitModifieRecherche);
                // -1 means the message carries no index, so the first die with a matching type,
                // result and modified flag is clicked.
                int indexDeDeEtaitModifieRecherche = -1;
                if(jsonDonneesAssociees.has(LanceurDesCloudInformation.getJsonKeyIndexDe(getVersionMoteurDeJeu())))
                {
                    String strIndexDeEtaitModifieRecherche = jsonDonneesAssociees.getString(LanceurDesCloudInformation.getJsonKeyIndexDe(getVersionMoteurDeJeu()));
                    indexDeDeEtaitModifieRecherche = Integer.parseInt(strIndexDeEtaitModifieRecherche);
                }
                StringBuilder firebaseLog = new StringBuilder("Rec CI ClicSurResultatDUnDe : type ").append(typeDe).append(", res ").append(strResultatDeRecherche).append(", deEtaitMod ").append(strDeEtaitModifieRecherche).append(" objId ").append(cloudInteraction.getObjectId());
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", firebaseLog.toString());

                int nbModifUtilisesOrigine = nbModificateursUtilises;
                int indexDe = 0;
                boolean deIdentifie = false;
                // Looks for the die by type, current result and modified flag. indexDe counts only
                // dice of the searched type, which matches the index built in clic from
                // mapIndexDes.
                for (Pair<SpritesDes, TypeDes> assocSpritesDesPourTypeDe : listeAssocSpritesTypeDe)
                {
                    SpritesDes spritesDes = assocSpritesDesPourTypeDe.first;

                    ResultatDe resultatDe = spritesDes.getResultatDe();
                    if (resultatDe.getTypeDes() == typeDe)
                    {
                        if (resultatDe.getResultat() == resultatDeRecherche && resultatDe.isResultatEstModifie() == deEtaitModifieRecherche)
                        {
                            if (indexDeDeEtaitModifieRecherche == -1 || indexDeDeEtaitModifieRecherche == indexDe)
                            {
                                deIdentifie = true;
                                SpriteDe spriteDe = (SpriteDe) spritesDes.recupererSpriteDeNormal();
                                // Replays the click through the die sprite itself, and the counter
                                // follows the die's resulting state, as in
                                // clicSurSpriteDesPourModifierResultat.
                                spriteDe.declencherClicUtilisateurDistant();
                                boolean estResultatModifie = spritesDes.getResultatDe().isResultatEstModifie();
                                majNbModificateursUtilises(estResultatModifie);
                                break;
                            }
                        }
                        indexDe++;
                    }
                }
                if(!deIdentifie)
                {
                    //Utilisation de l'ancienne methode de recherche
                    ancienneRechercheDe(typeDe, resultatDeRecherche, deEtaitModifieRecherche, indexDeDeEtaitModifieRecherche);
                }
                // Runs whether or not a die was found, with the count captured before the search.
                majSpritesDesSelonModificateursRestants(nbModifUtilisesOrigine);

                cloudInteractionCourante.setaEteJouee();
                CloudInteraction.getBox().put(cloudInteractionCourante);
                break;
            }
            default:
                break;
        }
        return dureeProchainJeuInteraction;
    }
    @Deprecated
    private void ancienneRechercheDe(TypeDes typeDeRecherche, int resultatDeRecherche, boolean deEtaitModifieRecherche, int indexDeDeEtaitModifieRecherche)
    {
        int indexDe = 0;
        for (Pair<SpritesDes, TypeDes> assocSpritesDesPourTypeDe : listeAssocSpritesTypeDe)
        {
            SpritesDes spritesDes = assocSpritesDesPourTypeDe.first;

            ResultatDe resultatDe = spritesDes.getResultatDe();

            if (resultatDe.getResultat() == resultatDeRecherche && resultatDe.isResultatEstModifie() == deEtaitModifieRecherche && resultatDe.getTypeDes() == typeDeRecherche)
            {
                if (indexDeDeEtaitModifieRecherche == -1 || indexDeDeEtaitModifieRecherche == indexDe)
                {
                    SpriteDe spriteDe = (SpriteDe) spritesDes.recupererSpriteDeNormal();
                    spriteDe.declencherClicUtilisateurDistant();
                    boolean estResultatModifie = spritesDes.getResultatDe().isResultatEstModifie();
                    majNbModificateursUtilises(estResultatModifie);
                    break;
                }
            }
            indexDe++;
        }
    }

    /**
     * Acts only when the remaining stars cross zero. Going from one left to none (for example 2
     * available, 1 used → 2 used) locks every unmodified die. Going from none back to one (2 used
     * → 1 used) unlocks them. All other transitions leave the dice unchanged.
     */
    void majSpritesDesSelonModificateursRestants(int nbModifUtilisesOrigine)
    {
        if (nbModifUtilisesOrigine == nbModificateursDisponibles - 1 && nbModificateursUtilises == nbModificateursDisponibles)
        {
            //Masquage de tous les DE modifiable s
            for (Pair<SpritesDes, TypeDes> assocSpritesTypeDe : listeAssocSpritesTypeDe)
            {
                SpritesDes spritesDes = assocSpritesTypeDe.first;
                boolean isResultatEstModifie = spritesDes.getResultatDe().isResultatEstModifie();
                if(!isResultatEstModifie)
                {
                    spritesDes.desactiverResultatModifiable();
                }
            }
        }
        else if(nbModifUtilisesOrigine == nbModificateursDisponibles && nbModificateursUtilises == nbModificateursDisponibles - 1)
        {
            //Affichage de tous les DE modifiable s non modifies
            for (Pair<SpritesDes, TypeDes> assocSpritesTypeDe : listeAssocSpritesTypeDe)
            {
                SpritesDes spritesDes = assocSpritesTypeDe.first;
                boolean isResultatEstModifie = spritesDes.getResultatDe().isResultatEstModifie();
                if (!isResultatEstModifie)
                {
                    spritesDes.reactiverResultatModifiable();
                }
            }
        }
    }

    /**
     * Moves the used count by one in the direction of the die's new state and refreshes the icon.
     * With 3 available and 1 used, the icon reads "x2".
     */
    void majNbModificateursUtilises(boolean estResultatModifie)
    {
        if (estResultatModifie)
        {
            nbModificateursUtilises++;
        }
        else
        {
            nbModificateursUtilises--;
        }
        spriteIconeNbEtoilesRestantes.resetAndSetText("x" + String.valueOf(nbModificateursDisponibles - nbModificateursUtilises));
    }

    /**
     * Shows the modifiable dice only when at least one modifier is available; otherwise it shows a
     * toast. estInteractionLocale is passed through to each die group's presentation.
     */
    void activerModificateurs(boolean estInteractionLocale)
    {
        if (nbModificateursDisponibles > 0)
        {
            modificateursActives = true;
            afficherModificationsPossibles(estInteractionLocale);
        }
        else
        {
            String log = moteurGraphique.getResources().getString(R.string.partie_en_cours_contrainte_aucune_etoile_dispo);
            StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, log, Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Starts a roll as a click before the result phase would, but without any point check.
     * actionSurFinSlideIn uses it for automatic throws.
     */
    public void forcerDemarrageLancer()
    {
        if (interactionAutorisee(lanceurDesCloudManager) && !uneAnimationEstEnCours() && !phasePresentationDuResultat)
        {
            demarrerAnimationLancer();
            if(!moteurGraphique.isPartieCouranteEstEnLigne())
            {
                planifierArretAnimationLancer(true);
            }
            else
            {
                lanceurDesCloudManager.posterInteractionClicDuLancer();
            }
        }
    }

    /**
     * Reads the preference on every call. Automatic validation applies to an automatic throw, or
     * when no modifier is available and the player enabled the preference, which is off by
     * default.
     */
    private boolean validationAutoDeclenchable()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);
        String validLancerDesAutoPrefKey = moteurGraphique.getResources().getString(R.string.preference_validLancerDesAuto_key);
        return (nbModificateursDisponibles == 0 && sharedPref.getBoolean(validLancerDesAutoPrefKey, false)) || lancerAutomatique;
    }

    private void afficherModificationsPossibles(boolean estInteractionLocale)
    {
        for (Pair<SpritesDes, TypeDes> assocSpritesTypeDe : listeAssocSpritesTypeDe)
        {
            SpritesDes spritesDes = assocSpritesTypeDe.first;
            spritesDes.presenterDeModifiable(estInteractionLocale);
        }
    }

    /**
     * Each die group spins through frames 0 to faces − 1 at its own random pace of 81 to 90 ms per
     * frame, so the dice do not change faces in step.
     */
    void demarrerAnimationLancer()
    {
        animationDesDesEnCours = true;
        Random rm = new Random();
        for (Pair<SpritesDes, TypeDes> assocSpritesTypeDe : listeAssocSpritesTypeDe)
        {
            SpritesDes spritesDes = assocSpritesTypeDe.first;
            int milliSecondDelay = 80;
            int milliSecondDelai = milliSecondDelay + rm.nextInt(10) + 1;
            TypeDes typeDe = assocSpritesTypeDe.second;
            int nbDeFaces = typeDe.nombresDeFacesPourAnimation();
            RandomFrameAnimation anim = new RandomFrameAnimation(0, nbDeFaces - 1, milliSecondDelai);
            spritesDes.animerAleatoirementDeDuLancer(anim);
        }
    }

    /**
     * Schedules the end of the roll on a java.util.Timer thread, after the scaled animation
     * duration. The check on partieTerminee keeps a late timer from touching sprites released by
     * finDePartie.
     */
    private void planifierArretAnimationLancer(final boolean estInteractionLocale)
    {
        Timer t = new Timer();
        long delaiDebugAvantTerminerAnimationLanceur = MoteurGraphique.calculerDureeAnimationBaseMs(DUREE_ANIMATION_LANCER_DES_MS);
        t.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if(!partieTerminee)
                {
                    terminerAnimationLancer(false, estInteractionLocale);
                }
            }
        }, delaiDebugAvantTerminerAnimationLanceur);
    }

    /**
     * Exactly one stored record must exist for the current throw id. Zero or several records are
     * fatal, because generation and replay both depend on it.
     */
    IdentifiantLancerDes recupererIdentifiantLancerDes()
    {
        List<IdentifiantLancerDes> listeIdLanceurDes = IdentifiantLancerDes.getBox().query().equal(IdentifiantLancerDes_.identifiantLancer, idDuLancer).build().find();
        if(listeIdLanceurDes.size() == 1)
        {
            return listeIdLanceurDes.get(0);
        }
        else if(listeIdLanceurDes.size() == 0)
        {
            throw new RuntimeException("Erreur lanceurDes : IdentifiantLancerDes " + idDuLancer +" non trouve");
        }
        else
        {
            throw new RuntimeException("Erreur lanceurDes : IdentifiantLancerDes " + idDuLancer +" existe en plusieurs exemplaires");
        }
    }

    /**
     * Produces the throw's results once per throw id. On the first call it rolls, applies the
     * implicit modifier, shows the results offline or queues them for the cloud online, and stores
     * them. Later calls reuse the stored results, so a replayed or restored throw shows the same
     * faces.
     */
    void genererResultatsDesDes()
    {
        //On se base sur l'id du lancer de la partie pour ne generer les resultats qu'une seule fois
        IdentifiantLancerDes identifiantLancerDes = recupererIdentifiantLancerDes();

        if(!identifiantLancerDes.lancerAEteEffectue())
        {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Lancer " + identifiantLancerDes.getIdentifiantLancer() + " n'a pas encore ete lancé.");
            Random rm = new Random();
            for (Pair<SpritesDes, TypeDes> assocSpritesTypeDe : listeAssocSpritesTypeDe)
            {
                SpritesDes spritesDes = assocSpritesTypeDe.first;
                TypeDes typeDe = assocSpritesTypeDe.second;
                int lancer = 0;
                List<Integer> resultatsTechniques = new ArrayList<>();
                // A die group rolls its type's getNbDes() technical dice, each uniform in [min,
                // max]. For two dice in 1–6 with rolls 3 and 5, resultatsTechniques is [3, 5] and
                // lancer is 8.
                for (int indexDe = 0; indexDe < assocSpritesTypeDe.second.getNbDes(); indexDe++)
                {
                    int nbResultatsPossibles = assocSpritesTypeDe.second.getValeurMax() - assocSpritesTypeDe.second.getValeurMin() + 1;
                    int lancerIntermediaire = rm.nextInt(nbResultatsPossibles) + assocSpritesTypeDe.second.getValeurMin();

                    resultatsTechniques.add(lancerIntermediaire);
                    lancer += lancerIntermediaire;
                }

                //Si un modificateur implicite est défini, il s'applique sur les résultats techniques générées en se basant sur son type De
                if(modificateurImplicite != null)
                {
                    // The implicit modifier may replace the technical list, so the sum is
                    // recomputed from the returned list instead of reusing the earlier total.
                    resultatsTechniques = modificateurImplicite.resultatsTechniquesModifies(typeDe, resultatsTechniques);
                    lancer = 0;
                    for(int resultatsTech : resultatsTechniques)
                    {
                        lancer += resultatsTech;
                    }
                }

                //Hors ligne, on affiche directement les resultats sur les sprites
                if(!moteurGraphique.isPartieCouranteEstEnLigne())
                {
                    //Le premier lancer arrête les animations et affiche resultat sur les sprites
                    spritesDes.arreterAnimationAleatoireDeDuLancer();

                    //On initialise le resultat du De
                    spritesDes.setResultatDeDuLancer(lancer, resultatsTechniques);

                    if (afficherDetailsResultatDes)
                    {
                        if(spritesDes.getResultatDe().getTypeDes().equals(TypeDes.DKDO))
                        {
                            //Gestion d'un cas particulier pour l'affichage du De Du Cheval
                            Objet.TypeObjet objet = Objet.TypeObjet.typeObjetDepuisResultatDes(lancer);
                            Objet.TypeObjet.afficherDetailsObjetDansConsole(this.moteurGraphique, objet.getId(), moteurGraphique.getJoueurActif() != null ? moteurGraphique.getJoueurActif().getPersonnage() : null, getVersionMoteurDeJeu());
                        }
                        else
                        {
                            TypeDes.afficherDetailsFaceDeDansConsole(moteurGraphique, typeDe, lancer);
                        }
                    }
                }
                else
                {
                    // Online, nothing is displayed yet. For each type, the results are appended as
                    // [sum, technical...] blocks, so two groups of the same type give, for
                    // example, [8, 3, 5, 4, 1, 3].
                    if (lanceurDesCloudManager.mapResultsIntermediairesPourPartieEnLigne.containsKey(typeDe))
                    {
                        ArrayList<Integer> listeResultat = lanceurDesCloudManager.mapResultsIntermediairesPourPartieEnLigne.get(typeDe);
                        listeResultat.add(lancer);
                        listeResultat.addAll(resultatsTechniques);
                    }
                    else
                    {
                        ArrayList<Integer> listeResultat = new ArrayList<>();
                        listeResultat.add(lancer);
                        listeResultat.addAll(resultatsTechniques);
                        lanceurDesCloudManager.mapResultsIntermediairesPourPartieEnLigne.put(typeDe, listeResultat);
                    }
                }

                //On enregistre les resultats du lancer courant en base de données locale
                identifiantLancerDes.ajouterResultatDes(typeDe, lancer, resultatsTechniques);
            }
            IdentifiantLancerDes.getBox().put(identifiantLancerDes);
        }
        else
        {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "LanceudDes, lancer " + identifiantLancerDes.getIdentifiantLancer() + " a déjà été lancé." );
            //Le lancer a deja ete effectue : on recupere les resultats des des associes
            //et on les utilise pour terminer le lancer affiche correctement

            //On recupere la map des resultats enregistres lors de la generation aleatoire des resultats des des dans genererResultatsDesDes
            Map<TypeDes, List<Integer>> mapResultatsAvecResTechniques = identifiantLancerDes.getResultatsDesDes();
            List<SpritesDes> listeSpritesMaj = new ArrayList<>();

            //Pour chaque type de De presente dans la map
            for (TypeDes typeDe : mapResultatsAvecResTechniques.keySet())
            {
                // For the online local player, the stored results are queued for the cloud again,
                // as on a first roll, and nothing is displayed here.
                if(moteurGraphique.isPartieCouranteEstEnLigne() && typeInteraction != TypeInteraction.Distante)
                {

                    if (lanceurDesCloudManager.mapResultsIntermediairesPourPartieEnLigne.containsKey(typeDe))
                    {
                        ArrayList<Integer> listeResultat = lanceurDesCloudManager.mapResultsIntermediairesPourPartieEnLigne.get(typeDe);
                        for (int resultat : mapResultatsAvecResTechniques.get(typeDe))
                        {
                            listeResultat.add(resultat);
                        }
                    }
                    else
                    {
                        ArrayList<Integer> listeResultat = new ArrayList<>();
                        for (int resultat : mapResultatsAvecResTechniques.get(typeDe))
                        {
                            listeResultat.add(resultat);
                        }
                        lanceurDesCloudManager.mapResultsIntermediairesPourPartieEnLigne.put(typeDe, listeResultat);
                    }
                    continue;
                }

                //On decode les resultatsDesDes
                List<ResultatDe> resultatsDecodes = DecodeurMapResultatsUtil.decoderMapResultats(typeDe, mapResultatsAvecResTechniques.get(typeDe));
                //Pour chaque resultats du de decode
                for(ResultatDe res : resultatsDecodes)
                {
                    //Pour chaque spritesDes affichés du type de De correspondant
                    for (Pair<SpritesDes, TypeDes> assocSpritesTypeDe : listeAssocSpritesTypeDe)
                    {
                        SpritesDes spritesDes = assocSpritesTypeDe.first;
                        TypeDes typeDes = assocSpritesTypeDe.second;

                        //On enregistre le resultat dans le premier meme type de spritesDes, non encore mis a jour
                        if (typeDes.equals(typeDe) && !listeSpritesMaj.contains(spritesDes))
                        {
                            listeSpritesMaj.add(spritesDes);

                            //Le premier lancer arrête les animations et affiche resultat sur les sprites
                            spritesDes.arreterAnimationAleatoireDeDuLancer();

                            //On initialise le resultat du De
                            spritesDes.setResultatDeDuLancer(res.getResultat(), res.getResultatsTechniques());

                            // Console details are only printed offline in this branch.
                            if (afficherDetailsResultatDes && !moteurGraphique.isPartieCouranteEstEnLigne())
                            {
                                if (spritesDes.getResultatDe().getTypeDes().equals(TypeDes.DKDO))
                                {
                                    // Gestion d'un cas particulier pour l'affichage du De Du Cheval
                                    Objet.TypeObjet objet = Objet.TypeObjet.typeObjetDepuisResultatDes(res.getResultat());
                                    Objet.TypeObjet.afficherDetailsObjetDansConsole(this.moteurGraphique, objet.getId(),moteurGraphique.getJoueurActif() != null ? moteurGraphique.getJoueurActif().getPersonnage() : null, getVersionMoteurDeJeu());
                                }
                                else
                                {
                                    TypeDes.afficherDetailsFaceDeDansConsole(moteurGraphique, typeDe, res.getResultat());
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the animation on the stored results without generating anything. The results are
     * assigned to the die groups as in genererResultatsDesDes, and details are printed only for a
     * local interaction with the preference on.
     */
    private void arreterAnimationLancerSurResultatsDesDes(boolean estInteractionLocale)
    {
        //On se base sur l'id du lancer de la partie pour recuperer les resultats preexistants sur la base de donnees locale
        IdentifiantLancerDes identifiantLancerDes = recupererIdentifiantLancerDes();

        //On recupere la map des resultats enregistres lors de la generation aleatoire des resultats des des dans genererResultatsDesDes
        Map<TypeDes, List<Integer>> mapResultats = identifiantLancerDes.getResultatsDesDes();
        List<SpritesDes> listeSpritesMaj = new ArrayList<>();

        //Pour chaque type de De presente dans la map
        for (TypeDes typeDe : mapResultats.keySet())
        {
            //On decode les resultatsDesDes
            List<ResultatDe> resultatsDecodes = DecodeurMapResultatsUtil.decoderMapResultats(typeDe, mapResultats.get(typeDe));
            //Pour chaque resultats du de decode
            for(ResultatDe res : resultatsDecodes)
            {
                //Pour chaque spritesDes affichés du type de De correspondant
                for (Pair<SpritesDes, TypeDes> assocSpritesTypeDe : listeAssocSpritesTypeDe)
                {
                    SpritesDes spritesDes = assocSpritesTypeDe.first;
                    TypeDes typeDes = assocSpritesTypeDe.second;

                    //On enregistre le resultat dans le premier meme type de spritesDes, non encore mis a jour
                    if (typeDes.equals(typeDe) && !listeSpritesMaj.contains(spritesDes))
                    {
                        listeSpritesMaj.add(spritesDes);

                        //Le premier lancer arrête les animations et affiche resultat sur les sprites
                        spritesDes.arreterAnimationAleatoireDeDuLancer();

                        //On initialise le resultat du De
                        spritesDes.setResultatDeDuLancer(res.getResultat(), res.getResultatsTechniques());

                        if (estInteractionLocale && afficherDetailsResultatDes)
                        {
                            if(typeDes.equals(TypeDes.DKDO))
                            {
                                //Gestion d'un cas particulier pour l'affichage du De Du Cheval
                                Objet.TypeObjet objet = Objet.TypeObjet.typeObjetDepuisResultatDes(res.getResultat());
                                Objet.TypeObjet.afficherDetailsObjetDansConsole(this.moteurGraphique, objet.getId(), moteurGraphique.getJoueurActif() != null ? moteurGraphique.getJoueurActif().getPersonnage() : null, getVersionMoteurDeJeu());
                            }
                            else
                            {
                                TypeDes.afficherDetailsFaceDeDansConsole(moteurGraphique, typeDes, res.getResultat());
                            }
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Ends the roll and enters the result phase. The phase flag is set first, so clicks from then
     * on go to the editing branch. The results are then generated, or stored ones reused when
     * estDeRetouPublication is true. Automatic validation and automatic modifier presentation are
     * triggered last.
     */
    void terminerAnimationLancer(boolean estDeRetouPublication, final boolean estInteractionLocale)
    {
        phasePresentationDuResultat = true;

        Timer t = new Timer();
        // The validation button appears 750 ms later, from a Timer thread, shown at alpha 0 and
        // given an AlphaAnimation. The null check covers a game ended in the meantime.
        t.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                //Affichage du bouton de validation
                if (spriteValidation != null)
                {
                    spriteValidation.setDisplayed(true);
                    spriteValidation.setAlpha(0);
                    AlphaAnimation animation = new AlphaAnimation(255, 0, 40);
                    spriteValidation.addAnimation(animation);
                }
            }
        }, 750L);

        animationDesDesEnCours = false;

        if(!estDeRetouPublication)
        {
            //Generation des resultats, ou reprise de ceux deja enregistres pour ce lancer
            genererResultatsDesDes();
        }
        else
        {
            arreterAnimationLancerSurResultatsDesDes(estInteractionLocale);
        }

        //Declecnhement de la validation automatique si necessaire
        declencherValidationAutoSiNecessaire();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);
        String presEtoileAutoPrefKey = moteurGraphique.getResources().getString(R.string.preference_presEtoileAuto_key);
        boolean presEtoileAuto = sharedPref.getBoolean(presEtoileAutoPrefKey, false);
        // Stars are presented automatically only with the preference on, at least one modifier and
        // a local player or an offline game, so a remote player's throw never opens them on this
        // device.
        if (presEtoileAuto && nbModificateursDisponibles > 0 && (typeInteraction == TypeInteraction.Locale || !moteurGraphique.isPartieCouranteEstEnLigne()))
        {
            activerModificateurSelonTypeDePartie();
        }
    }

    /**
     * Offline, the modifiers are activated directly. Online, the request is posted and applied
     * when it comes back as ClicActivationModificateurs.
     */
    private void activerModificateurSelonTypeDePartie()
    {
        if (!moteurGraphique.isPartieCouranteEstEnLigne())
        {
            activerModificateurs(true);
        }
        else
        {
            lanceurDesCloudManager.posterInteractionActiverModificateurs();
        }
    }

    /**
     * Only the local player validates automatically. Offline, the screen slides out after 700 ms
     * unless the game has ended. Online, the validation is posted after 500 ms if the cloud
     * manager still exists.
     */
    private void declencherValidationAutoSiNecessaire()
    {
        if (typeInteraction == TypeInteraction.Locale)
        {
            if (validationAutoDeclenchable())
            {
                Timer timer = new Timer();
                if (!moteurGraphique.isPartieCouranteEstEnLigne())
                {
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            if(!partieTerminee)
                            {
                                demarrerAnimationSlideOut();
                            }
                        }
                    }, DELAI_AVANT_VALID_AUTO_PARTIE_HORS_LIGNE_MS);
                }
                else
                {
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            if(lanceurDesCloudManager != null)
                            {
                                lanceurDesCloudManager.posterInteractionAutomatiqueValidationDuLancer();
                            }
                        }
                    }, DELAI_AVANT_VALID_AUTO_PARTIE_EN_LIGNE_MS);
                }
            }
        }
    }

    /**
     * Used when the cloud could not take the roll click. The dice stop without a result and the
     * phase stays at rolling, so the next click rolls again.
     */
    void terminerAnimationLancerSurErreurPublicaton()
    {
        animationDesDesEnCours = false;

        for (Pair<SpritesDes, TypeDes> assocSpritesTypeDe : listeAssocSpritesTypeDe)
        {
            SpritesDes spritesDes = assocSpritesTypeDe.first;
            spritesDes.arreterAnimationAleatoireDeDuLancer();
        }

        afficherErreurPublication();
    }

    void afficherErreurPublication()
    {
        String log = moteurGraphique.getResources().getString(R.string.publication_cloud_echouee);
        StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, log, Toast.LENGTH_LONG);
    }

    @Override
    protected void actionSurFinSlideIn()
    {
        //On verifie si la CI en cours est bien la bonne dans le cas d'une partie multijoueurs
        if(typeInteraction == TypeInteraction.Locale && moteurGraphique.isPartieCouranteEstEnLigne())
        {
            boolean interacteurPret = lanceurDesCloudManager.verifierEtCorrigerCIEnIncoherence(getMoteurGraphique());
            if(interacteurPret && phasePresentationDuResultat) //TODO Revoir pourquoi phasePresentationDuResultat fait parti de la condition
            {
                declencherValidationAutoSiNecessaire();
            }
            else if(lancerAutomatique)
            {
                forcerDemarrageLancer();
            }
        }
    }

    @Override
    protected void actionSurFinSlideOut()
    {
        terminerLeLance();
    }

    /**
     * Hands resultatsDesDes to the listener, then clears that same map, so the listener has to use
     * or copy it during the call. setListener must have been called first. The sprites are hidden
     * or released but the track, button and icon objects are kept for the next throw.
     */
    private void terminerLeLance()
    {
        listener.resultatDuLancer(resultatsDesDes);

        //Nettoyage et reinit des trucs du lanceur de des
        spritePisteDes.setDisplayed(false);

        for (Pair<SpritesDes, TypeDes> assocSpritesTypeDe : listeAssocSpritesTypeDe)
        {
            SpritesDes spritesDes = assocSpritesTypeDe.first;
            spritesDes.supprimerLesSprites();
        }

        spriteValidation.setDisplayed(false);
        spriteIconeNbEtoilesRestantes.setDisplayed(false);

        listeSpritesSousEcran.clear();
        listeAssocSpritesTypeDe.clear();
        resultatsDesDes.clear();

        phasePresentationDuResultat = false;

        if(infosContextuelles != null)
        {
            moteurGraphique.masquerInfoscontextuelles(infosContextuelles);
        }
    }

    @Override
    protected void demarrerAnimationSlideOut()
    {
        super.demarrerAnimationSlideOut();
    }

    /**
     * Builds the validation button once. Its click slides out offline or posts a manual validation
     * online. Each call then repositions it, hides it until terminerAnimationLancer shows it, and
     * adds it back to the list cleared at each throw's end.
     */
    private void creerSpriteValidation()
    {
        if(spriteValidation == null)
        {
            GameTexture texture = new GameTexture(moteurGraphique);
            if (!texture.loadFromAsset("images/valider.png"))
            {
                moteurGraphique.fatalError("Error loading sprite");
            }

            spriteValidation = new SClickableSprite(-1L, moteurGraphique, FrameType.COMMON, SpritesUtils.TypeSprites.ValidationLancerDes)
            {
                @Override
                protected boolean onClick()
                {
                    if (!moteurGraphique.isPartieCouranteEstEnLigne())
                    {
                        demarrerAnimationSlideOut();
                    }
                    else
                    {
                        lanceurDesCloudManager.posterInteractionManuelleValidationDuLancer();
                    }
                    return true;
                }
            };

            spriteValidation.setTexture(texture);
            // One square frame: the sprite height is used for both width and height.
            spriteValidation.addRectFrame(0, 0, SpritesUtils.TypeSprites.ValidationLancerDes.getHauteur(), SpritesUtils.TypeSprites.ValidationLancerDes.getHauteur());
            spriteValidation.setZIndex(SSprite.CoucheAffichage.ElementIHMMilieu);
            moteurGraphique.addToSpriteGroup(spriteValidation);
        }

        // Centres the button on the relative point. For a 1080×540 track, the centre is at x =
        // 878, y = 439, minus half the scaled size.
        int tailleReelle = (int) (SpritesUtils.TypeSprites.ValidationLancerDes.getHauteur() * facteurZoomSpriteValidation);
        int xValidationRelatifTemp = (int) (largeurSpritePisteDes * POSITIONNEMENT_RELATIF_X_SPRITES_VALID_ET_NB_ETOILES);
        int xSpriteValidationRelatif = xValidationRelatifTemp - (tailleReelle / 2);
        int yValidationRelatifTemp = (int) (hauteurSpritePisteDes * POSITIONNEMENT_RELATIF_Y_SPRITE_VALID);
        int ySpriteValidationRelatif = yValidationRelatifTemp - (tailleReelle / 2);
        // Placed relative to screenHeightWithoutStatusBar, the same base used for the track.
        spriteValidation.setPosition(xSpritePisteDes + xSpriteValidationRelatif, UIdefaultData.screenHeightWithoutStatusBar + ySpriteValidationRelatif);
        spriteValidation.setScale(facteurZoomSpriteValidation);
        spriteValidation.setDisplayed(false);

        listeSpritesSousEcran.add(spriteValidation);
    }

    /**
     * Builds the star-count icon once, with its scale, position and "x" + remaining text. Later
     * calls only redisplay it and refresh the text, because its position never changes.
     */
    private void creerSpriteIconeNbEtoilesRestantes()
    {
        if(spriteIconeNbEtoilesRestantes == null)
        {
            GameTexture texture = new GameTexture(moteurGraphique);
            if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IndicationNbEtoilesRestantes.getImgAssociee()))
            {
                moteurGraphique.fatalError("Error loading sprite");
            }

            spriteIconeNbEtoilesRestantes = moteurGraphique.creerSSpriteAvecTexte(-1L, FrameType.COMMON, SpritesUtils.TypeSprites.IndicationNbEtoilesRestantes, texture, SSprite.CoucheAffichage.ElementIHMMilieu);

            int largeurReelleIcone = (int) (SpritesUtils.TypeSprites.IndicationNbEtoilesRestantes.getLargeur() * facteurZoomSpriteNbEtoilesRestantes);
            int xIconeRelatifTemp = (int) (largeurSpritePisteDes * POSITIONNEMENT_RELATIF_X_SPRITES_VALID_ET_NB_ETOILES);
            int xSpriteIconeRelatif = xIconeRelatifTemp - (largeurReelleIcone / 2);
            // Here y is the icon's top edge, unlike the button, which is centred.
            int ySpriteIconeRelatif = (int) (hauteurSpritePisteDes * POSITIONNEMENT_RELATIF_Y_SPRITE_NB_EOILE);

            spriteIconeNbEtoilesRestantes.setPosition(xSpritePisteDes + xSpriteIconeRelatif, UIdefaultData.screenHeightWithoutStatusBar + ySpriteIconeRelatif);
            spriteIconeNbEtoilesRestantes.setScale(facteurZoomSpriteNbEtoilesRestantes);

            spriteIconeNbEtoilesRestantes.setSensibleAuZoom(SSpriteAvecTexte.TypeZoom.ZoomPropre);
            spriteIconeNbEtoilesRestantes.setTextColor(Color.BLACK);
            spriteIconeNbEtoilesRestantes.setTextSize(15);
            spriteIconeNbEtoilesRestantes.setDefaultMarginBottomInPX(0);
            spriteIconeNbEtoilesRestantes.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
            spriteIconeNbEtoilesRestantes.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.BOTTOM);
            spriteIconeNbEtoilesRestantes.ajouterTexteAAfficher("x" + String.valueOf(nbModificateursDisponibles - nbModificateursUtilises));
        }
        else
        {
            spriteIconeNbEtoilesRestantes.setDisplayed(true);
            spriteIconeNbEtoilesRestantes.resetAndSetText("x" + String.valueOf(nbModificateursDisponibles - nbModificateursUtilises));
        }

        listeSpritesSousEcran.add(spriteIconeNbEtoilesRestantes);
    }

    /**
     * Builds the track sprite once, with the mirrored image on a tablet (the sprite type passed
     * stays PisteDeDes). Later calls redisplay it. Every call puts it back at the track origin and
     * into the sub-screen list.
     */
    private void creerSpritePisteDeDes()
    {
        if(spritePisteDes == null)
        {
            GameTexture texture = new GameTexture(moteurGraphique);

            if(!moteurGraphique.isModeTablette())
            {
                if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.PisteDeDes.getImgAssociee()))
                {
                    moteurGraphique.fatalError("Error loading sprite");
                }
            }
            else
            {
                if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.PisteDeDesMiroir.getImgAssociee()))
                {
                    moteurGraphique.fatalError("Error loading sprite");
                }
            }

            spritePisteDes = moteurGraphique.creerStickySSprite(-1L, largeurSpritePisteDes, hauteurSpritePisteDes, FrameType.COMMON, SpritesUtils.TypeSprites.PisteDeDes, texture, SSprite.CoucheAffichage.ElementIHMBas);
        }
        else
        {
            spritePisteDes.setDisplayed(true);
        }

        listeSpritesSousEcran.add(spritePisteDes);
        spritePisteDes.setPosition(xSpritePisteDes, UIdefaultData.screenHeightWithoutStatusBar);
    }

    public int getHauteurSpritePisteDes()
    {
        return hauteurSpritePisteDes;
    }

    /**
     * Per-type drawing data computed once in the constructor and looked up by creerSpritesDes for
     * each die.
     */
    private static class InfosDessinSpriteDe
    {
        int hauteurSprite;
        float facteurZoom;
        int deltaX;
        int deltaY;
        int deltaXYSurbrillance;

        TailleDe tailleDe;

        public InfosDessinSpriteDe(int hauteurSprite, float facteurZoom, int deltaX, int deltaY, int deltaXYSurbrillance, TailleDe tailleDe)
        {
            this.hauteurSprite = hauteurSprite;
            this.facteurZoom = facteurZoom;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.deltaXYSurbrillance = deltaXYSurbrillance;

            this.tailleDe = tailleDe;
        }
    }

    /**
     * Height and vertical offset of a die as fractions of the track height.
     */
    private enum TailleDe
    {
        GrandDes(0.31f, 0.27f),
        Petit(0.275f, 0.3f);

        float facteurHauteur;
        float facteurDecalageY;

        TailleDe(float facteurHauteur, float facteurDecalageY)
        {
            this.facteurHauteur = facteurHauteur;
            this.facteurDecalageY = facteurDecalageY;
        }
    }

    private Map<TypeDes, InfosDessinSpriteDe> mapInfosDessinsSprites = new HashMap<>();
    /**
     * Creates one SpritesDes per die of a type, in consecutive slots after the ones already used.
     * The x centre of a slot is marginLeft + interval × slot, shifted by deltaX. With a 1080 px
     * track and 3 dice: interval (int)(665.28 / 4) = 166, so slot 1 gives 0 + 92 + 166 − 74 = 184.
     */
    private void creerSpritesDes(TypeDes typeDe, final int nbDesDuType, int nbDesTotal, int nbDesDejaAjoutes)
    {
        int intervalleXAffichageSprite = (int) (largeurSpritePisteDes * POURCENTAGE_LARGEUR_ZONE_AFFICHAGE_DES / (nbDesTotal + 1.0));

        int indexDe = 0;
        for(int pasBoucle = nbDesDejaAjoutes + 1 ; pasBoucle <= nbDesDuType + nbDesDejaAjoutes ; pasBoucle++)
        {
            // Die number indexDe of this type takes the ResultatDe of the same index, so
            // resultatsDesDes must hold at least nbDesDuType entries for the type.
            ResultatDe resultatDe = resultatsDesDes.get(typeDe).get(indexDe);

            InfosDessinSpriteDe infosDessinSpriteDe = mapInfosDessinsSprites.get(typeDe);

            SpritesDes spritesDes = new SpritesDes(moteurGraphique, resultatDe, hauteurSpritePisteDes, infosDessinSpriteDe.hauteurSprite, xSpritePisteDes + marginLeftZoneAffichageDesPx + intervalleXAffichageSprite * pasBoucle - infosDessinSpriteDe.deltaX, infosDessinSpriteDe.deltaY, infosDessinSpriteDe.deltaXYSurbrillance, infosDessinSpriteDe.facteurZoom, afficherDetailsResultatDes);

            // In a restored throw where the stars were already activated, the dice appear already
            // modifiable, without animation, and those already modified are preselected.
            if (modificateursActives)
            {
                spritesDes.presenterDeModifiableSansAnimation();
                if (resultatDe.isResultatEstModifie())
                {
                    spritesDes.preselectionnerDeModifibale();
                }
            }

            listeAssocSpritesTypeDe.add(new Pair<>(spritesDes, typeDe));

            // Every sprite of the group joins the sub-screen list so that it slides with the
            // track.
            listeSpritesSousEcran.addAll(spritesDes.recupererTousLesSprites());
            indexDe++;
        }
    }
}
