package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.util.Log;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.des.InfosTourCourant;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.AbstractScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.ScoreEquipeV47Plus;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.TypeInfobulle;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.EtatAffichageElementIHM;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.GestionnaireRecupProchaineCI;
import com.lfk.justweengine.drawable.Sprite.BaseSub;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.engine.SimpleEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This is the graphic engine of a game. The afficher and masquer methods below only record
 * requests in the lists and ids declared here; they draw nothing themselves.
 */
public class MoteurGraphique extends SimpleEngine implements ConnectivityChangeListener, DeplacementCameraListener, TourDeJeuListener, SelectionCasesListener, LanceurDesListener,
                                                             SelectionObjetListener, AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener, CallbackCloudFunction {

    CameraScroll cameraScroll;
    ConsoleContextuelle consoleContextuelle;
    private GestionnaireRecupProchaineCI gestionnaireRecupProchaineCI;
    InfosTourCourant infosTourCourant;
    private MoteurDeJeu moteurDeJeu;
    boolean partieCouranteEstEnLigne;
    SequencementTourDeJeu sequencementTourDeJeu;
    TemporisationReplayUtilitaire temporisationReplayUtilitaire;
    boolean enCoursDeDestruction = false;
    /**
     * -1L means no player-details display is pending. The same sentinel is used for the two ids
     * below, and masquerInfoscontextuelles tests against it.
     */
    long afficherInfosContextuelleJoueurId = -1L;
    long afficherInfosContextuelleEquipeJoueurId = -1L;
    long afficherInfosContextuelleEquipeId = -1L;
    int deltaclassementInfosContextuelleJoueurAAfficher = 0;
    int deltaclassementInfosContextuelleEquipeAAfficher = 0;
    boolean affichageInfosContextuellesManuel = false;
    /**
     * These are pending display requests, each paired with the flag saying whether the user
     * triggered it. Duplicates of the same type are allowed.
     */
    List<Pair<InfosContextuelles, Boolean>> infosContextuellesAAfficher = new ArrayList<>();
    /**
     * These are pending hide requests. A display request of the same type removes its first match
     * from this list.
     */
    List<InfosContextuelles> infosContextuellesAMasquer = new ArrayList<>();
    /**
     * This holds the tooltip lists of hide requests that a later display cancelled. The hide
     * itself is dropped, but its tooltips are kept here so they can still be hidden.
     */
    List<List<Pair<SPoint, TypeInfobulle>>> listeInfosbullesAMasquer = new ArrayList<>();

    /**
     * Fonction permettant d'afficher des infos contextuelles (infobulles contextuelles ou consoles contextuelles)
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuelles(InfosContextuelles infosContextuelles, boolean affichageManuel) {
        // The display request is always queued, even if one of the same type is already pending.
        infosContextuellesAAfficher.add(new Pair<>(infosContextuelles, affichageManuel));
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                // Requests are matched by type only, not by instance. Only the first queued hide
                // of that type is cancelled, because of the break. If two hides of the same type
                // are queued, one of them stays.
                if (infosAMasquer.getTypeInformations().equals(infosContextuelles.getTypeInformations())) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                // indexInfosASupp is an int, so this calls remove(int) and drops the element at
                // that position. If it were changed to an Integer or an object, the remove(Object)
                // overload would be called instead and would not remove the intended entry.
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }

    /**
     * Fonction permettant de masquer des infos contextuelles (infobulles contextuelles ou consoles contextuelles)
     */
    public void masquerInfoscontextuelles(InfosContextuelles infosContextuelles) {
        //m'assurer que l'info contextuelle à masquer n'a pas déjà été demandée à l'affichage
        boolean affichageDejaDemande = false;
        // Null entries in the pending list are skipped. The argument itself must not be null,
        // because its type is read here and below.
        for (Pair<InfosContextuelles, Boolean> infosAAfficher : infosContextuellesAAfficher) {
            if (infosAAfficher.first != null
                    && Objects.equals(infosAAfficher.first.getTypeInformations(), infosContextuelles.getTypeInformations())) {
                affichageDejaDemande = true;
                break;
            }
        }
        // A hide is queued only if no display of the same type is already pending. It is also
        // skipped for DetailsJoueurs while a player id is pending, and for DetailsEquipe while
        // either a team id or a team-from-player id is pending. Otherwise a display requested by
        // id would be cancelled in the same cycle. Every id check relies on -1L meaning "nothing
        // pending".
        if ((infosContextuellesAAfficher.isEmpty() || !affichageDejaDemande) &&
            //ne pas ajouter à la liste à masquer les consoles contextuelles dont je viens juste de demander l'affichage de par le biais d'identifiants de joueur ou d'équipe de joueur
            (afficherInfosContextuelleJoueurId == -1L || !infosContextuelles.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs)) &&
            (afficherInfosContextuelleEquipeJoueurId == -1L || !infosContextuelles.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe)) &&
            (afficherInfosContextuelleEquipeId == -1L || !infosContextuelles.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe))
        ) {
            infosContextuellesAMasquer.add(infosContextuelles);
        }
    }

    /**
     * Fonction permettant d'afficher une console contextuelle des équipes depuis un joueur
     * @param idJoueur identifiant d'un joueur de l'équipe
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesEquipeDepuisJoueur(long idJoueur, int deltaClassement, boolean affichageManuel) {
        afficherInfosContextuelleEquipeJoueurId = idJoueur;
        deltaclassementInfosContextuelleJoueurAAfficher = deltaClassement;
        affichageInfosContextuellesManuel = affichageManuel;
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                // A pending DetailsEquipe hide is cancelled by this display request. Its tooltips
                // move to listeInfosbullesAMasquer.
                if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe)) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }

    /**
     * Fonction permettant d'afficher une console contextuelle depuis l'identifiant d'une équipe
     *
     * @param idEquipe        identifiant de l'équipe
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesEquipe(long idEquipe, boolean affichageManuel, int deltaClassement) {
        afficherInfosContextuelleEquipeId = idEquipe;
        affichageInfosContextuellesManuel = affichageManuel;
        deltaclassementInfosContextuelleEquipeAAfficher = deltaClassement;
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe)) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }

    /**
     * Fonction permettant d'afficher une console contextuelle d'équipe depuis l'identifiant d'un joueur
     *
     * @param idJoueur        identifiant d'un joueur de l'équipe
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesEquipeDepuisJoueur(long idJoueur, boolean affichageManuel) {
        afficherInfosContextuelleEquipeJoueurId = idJoueur;
        affichageInfosContextuellesManuel = affichageManuel;
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe)) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }

    /**
     * Fonction permettant d'afficher une console contextuelle depuis l'identifiant d'un joueur
     *
     * @param idJoueur        identifiant du joueur
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesJoueur(long idJoueur, int deltaClassement, boolean affichageManuel) {
        afficherInfosContextuelleJoueurId = idJoueur;
        deltaclassementInfosContextuelleJoueurAAfficher = deltaClassement;
        affichageInfosContextuellesManuel = affichageManuel;
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                // This only cancels a pending DetailsJoueurs hide; DetailsEquipe hides are left
                // untouched.
                if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs)) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }

    /**
     * Fonction permettant d'afficher une console contextuelle (détails du joueur) depuis l'identifiant d'un joueur
     * @param idJoueur        identifiant du joueur
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesJoueur(long idJoueur, boolean affichageManuel) {
        afficherInfosContextuelleJoueurId = idJoueur;
        affichageInfosContextuellesManuel = affichageManuel;
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs)) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }
    /**
     * Fonction permettant d'afficher les détails d'un joueur seulement si la console contextuelle est affichée
     * @param idJoueur identifiant du joueur
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesJoueurSiConsolecontextuelleAffichee(long idJoueur, boolean affichageManuel){
        // If the console is not in the Affiche state, nothing is recorded and any queued
        // DetailsJoueurs hide stays queued.
        if(consoleContextuelle.getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche) {
            afficherInfosContextuelleJoueurId = idJoueur;
            affichageInfosContextuellesManuel = affichageManuel;
            //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
            if (!infosContextuellesAMasquer.isEmpty()) {
                int indexInfosASupp = -1;
                for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                    InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                    if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs)) {
                        //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                        indexInfosASupp = i;
                        //j'ajoute ses infobulles à la liste des infobulles à masquer
                        listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                        break;
                    }
                }
                //je retire des infos contextuelles à masquer l'éventuelle trouvaille
                if (indexInfosASupp != -1) {
                    infosContextuellesAMasquer.remove(indexInfosASupp);
                }
            }
        }
    }


    /**
     * Méthode appelée pour savoir si le joueur doit ignorer le piège à la case où il se trouve
     * @return false si le jeu est en train de prendre fin et ne plus recevoir aucune requête
     */
    public boolean joueurIgnorePiegeSurCase(long idJoueur, SPoint coordonneesCase) {
        // Once enCoursDeDestruction is set, none of these accessors reach moteurDeJeu. They return
        // neutral values instead: false, an empty list, 0, a placeholder score or null.
        if (!enCoursDeDestruction) {
            return moteurDeJeu.joueurIgnorePiegeSurCase(idJoueur, coordonneesCase);
        } else {
            return false;
        }
    }


    /**
     * Méthode appelée pour récuperer le score d'une équipe depuis un identifant d'un joueur
     */
    public AbstractScoreEquipe getScoreEquipeDepuisJoueur(long idJoueur) {
        if (!enCoursDeDestruction) {
            return moteurDeJeu.getScoreEquipeDepuisJoueur(idJoueur);
        } else {
            // During teardown a placeholder score built with 1 is returned instead of querying
            // moteurDeJeu.
            return new ScoreEquipeV47Plus(1);
        }
    }

    /**
     * Renvoie le score d'une équipe depuis son identifiant
     */
    public AbstractScoreEquipe getScoreEquipe(long idEquipe){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.getScoreEquipe(idEquipe);
        } else {
            // The placeholder score reuses the team id narrowed to int. A long outside the int
            // range wraps, for example 4294967297L becomes 1.
            return new ScoreEquipeV47Plus((int)idEquipe);
        }
    }

    /**
     * Renvoie la liste des objets du joueur, et de ses coéquipiers si demandé
     * @param jCourant le joueur courant
     * @param avecObjetsDesCoequipiers le paramètre pour savoir si on inclut les objets des coéquipiers
     */
    public List<Objet> getListeObjetsJoueur(Joueur jCourant,boolean avecObjetsDesCoequipiers){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.getListeObjetsJoueur(jCourant, avecObjetsDesCoequipiers);
        } else {
            // Collections.emptyList() is immutable. Callers that add to the returned list would
            // throw during teardown.
            return Collections.emptyList();
        }
    }

    /**
     * Compte le nombre d'objets du type passé en paramètre appartenant au joueur passé en paramètre et à ses coéquipiers si le paramètre est activé
     * @param jCourant le joueur courant
     * @param typeObjet le type d'objet
     * @param avecCoequipiers le paramètre pour savoir si on compte les objets à l'équipe
     * @return le nombre d'objets possédé par le joueur
     */
    public int compterObjet(Joueur jCourant, Objet.TypeObjet typeObjet, boolean avecCoequipiers){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.compterObjet(jCourant, typeObjet, avecCoequipiers);
        } else {
            return 0;
        }
    }

    /**
     * Renvoie les infos contextuelles d'un obstacle
     */
    public InfosContextuelles getInfosContextuelleObstacle(TypeObstacle.NomObstacle nomObstacle, SPoint coordonneesObstacle) {
        if (!enCoursDeDestruction) {
            return moteurDeJeu.getInfosContextuelleObstacle(nomObstacle, coordonneesObstacle);
        } else {
            // Callers must handle null here, because teardown yields no obstacle infos.
            return null;
        }
    }

    /**
     * Renvoie les infos contextuelles des détails d'un joueur
     */
    public InfosContextuelles getInfosContextuellesJoueur(long idJoueur) {
        if (!enCoursDeDestruction) {
            return moteurDeJeu.getInfosContextuelleDetailsJoueur(idJoueur);
        } else {
            return null;
        }
    }

    /**
     * Renvoie les infos contextuelles des détails de l'équipe d'un joueur
     */
    public InfosContextuelles getInfosContextuellesEquipe(long idJoueur) {
        if (!enCoursDeDestruction) {
            return moteurDeJeu.getInfosContextuelleDetailsEquipeDepuisJoueur(idJoueur);
        } else {
            return null;
        }
    }


    /**
     * Renvoie les informations du tour de jeu courant
     */
    public InfosTourCourant getInfosTourCourant() {
        // This returns the field itself, not a copy.
        return infosTourCourant;
    }

    /**
     * Remote interactions are only played for an online game, when the camera is not scrolling,
     * when a user action is allowed, and when no replay delay is running.
     */
    private void gererRejeuCloudInteraction() {
        //je ne traite les interactions distantes que pour une partie en ligne, quand la caméra ne scrolle pas,
        //quand une action utilisateur est permise et qu'aucune temporisation de rejeu n'est en cours
        if (partieCouranteEstEnLigne &&
            !cameraScroll.isScrollCameraEnCours() &&
            isActionUtilisateurPermise() &&
            !temporisationReplayUtilitaire.isTemporisationRejeuEnCours()
        ) {
            // Remote interactions are only fetched while the sequencer waits on a graphic step.
            // The readiness check below runs in any state, so an interaction fetched earlier can
            // still be played.
            if (sequencementTourDeJeu.getEtatCourant().equals(SequencementTourDeJeu.EtatsSequencementTourDeJeu.EnAttenteTraitementStepGraphique)) {
                gestionnaireRecupProchaineCI.gererInteractionsDistantes();
            }
            //je regarde si l'interaction distante est prête
            if (gestionnaireRecupProchaineCI.isInteractionPrete()) {
                jouerProchaineInteraction();
            }
        }
    }

    /**
     * This holds per-texture counters for the sprite debug dump. occurences starts at 1 because an
     * instance is only created the first time a texture is seen.
     */
    private class TextureDetails {
        TextureDetails(int spriteId, int w, int h) {
            this.spriteId = spriteId;
            this.w = w;
            this.h = h;
        }

        int spriteId;
        int w;
        int h;
        int occurences = 1;
    }

    /**
     * This logs two debug tables under the DEBUG_SPRITES tag. The first gives the number of
     * SSprite instances per sprite identifier. The second gives each distinct texture with its
     * first sprite id, use count and bitmap size. Sprites that are not SSprite are ignored.
     */
    private void logSpriteDetails() {
        Map<Integer, Integer> spritesDetails = new HashMap<>();
        Map<GameTexture, TextureDetails> texturesDetails = new HashMap<>();

        for (BaseSub sub : getSpriteGroup()) {
            if (sub instanceof SSprite) {
                SSprite sSprite = (SSprite) sub;
                GameTexture texture = sSprite.getTexture();

                // The sprite is counted before the texture check. Sprites with no texture or no
                // bitmap still appear in the first table.
                if (!spritesDetails.containsKey(sSprite.getIdentifier())) {
                    spritesDetails.put(sSprite.getIdentifier(), 1);
                } else {
                    spritesDetails.put(sSprite.getIdentifier(), spritesDetails.get(sSprite.getIdentifier()) + 1);
                }

                if (texture == null || texture.getBitmap() == null) continue;

                // Textures are keyed through GameTexture's equals and hashCode. Sprites sharing
                // one texture object add to a single entry, for example three sprites on one
                // texture give occurences 3.
                if (!texturesDetails.containsKey(texture)) {
                    TextureDetails td = new TextureDetails(sSprite.getIdentifier(), texture.getBitmap().getWidth(), texture.getBitmap().getHeight());
                    texturesDetails.put(texture, td);
                } else {
                    TextureDetails td = texturesDetails.get(texture);
                    td.occurences++;
                    texturesDetails.put(texture, td);
                }
            }
        }

        Log.d("DEBUG_SPRITES", "==================================================");
        // HashMap iteration order is unspecified, so lines may come out in a different order from
        // one run to the next.
        for (Integer spriteId : spritesDetails.keySet()) {
            Log.d("DEBUG_SPRITES", SpritesUtils.TypeSprites.fromId(spriteId) + "," + String.valueOf(spritesDetails.get(spriteId)));
        }

        // These three empty lines separate the identifier table from the texture table in the log.
        Log.d("DEBUG_SPRITES", "");
        Log.d("DEBUG_SPRITES", "");
        Log.d("DEBUG_SPRITES", "");

        for (GameTexture gt : texturesDetails.keySet()) {
            TextureDetails td = texturesDetails.get(gt);

            Log.d("DEBUG_SPRITES", SpritesUtils.TypeSprites.fromId(td.spriteId) + "," + td.occurences + "," + td.w + "," + td.h);
        }
        Log.d("DEBUG_SPRITES", "==================================================");
    }
}
