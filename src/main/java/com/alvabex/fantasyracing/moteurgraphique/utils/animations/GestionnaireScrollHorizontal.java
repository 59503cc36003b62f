/*
 * Drives the horizontal slide of a screen element between shown and hidden, as a state machine fed
 * by finger moves, finger release and per-frame updates. scrollUtilisateur turns a drag in the
 * allowed direction into clamped xScroll changes. surActionUP turns the release into an automatic
 * slide whose speed is the last finger step, raised to at least vitesseMinimale. update moves
 * xScroll by that speed until terminerScroll snaps it to the end value, and both return
 * EvenementScroll values so the caller learns when slides start and end.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.utils.EtatAffichageElementIHM;

/**
 * Gestion du scroll horizontal d'un element d'IHM
 */
public final class GestionnaireScrollHorizontal {

    private static final String LOG_TAG = GestionnaireScrollHorizontal.class.getSimpleName();

    /**
     * Durée apparition/disparition autoamtique d'un élément (en secondes)
     */
    public final static float DUREE_ANIM_APP_DISP_S = 0.2f;
    /**
     * Part de la longueur de scroll masquée quand l'élément est masqué
     */
    public final static float PCT_ECRAN_ELT_MASQUE = 0.9f;

//    region Attributes
    /**
     * Scroll courant
     */
    private int xScroll;
    /**
     * Negative because directionScroll is always VersLaGauche; xScroll stays between this value
     * and valeurFinScrollApparition (0, shown) during drags.
     */
    private final int valeurFinScrollDisparition;
    private final int valeurFinScrollApparition;
    private EtatAffichageElementIHM etatAffichageElementIHM;
    private ScrollEnCours scrollEnCours;
    private final DirectionScroll directionScroll;

    /**
     * Position X dernier scroll de l'utilisateur
     */
    private int scrollUtilisateurCourant;

    /**
     * Position X debut scroll utilisateur
     */
    private int startScrollUtilisateur;

    /**
     * Dernier delta de scroll
     */
    private int deltaDernierScroll;

    /**
     * Vitesse minimale du scroll à execution automatique
     */
    private final int vitesseMinimale;

//    endregion

//    region Enums

    /**
     * Direction du scroll
     */
    private enum DirectionScroll{
        /**
         * Direction de l'apparition : vers la gauche
         */
        VersLaGauche,
        /**
         * Direction de l'apparition : vers la droite
         */
        VersLaDroite
    }

    /**
     * Les etapes du scroll
     */
    private enum ScrollEnCours{
        /**
         * Pas de scroll en cours ( déclenché pas l'utilisateur ou automatiquement)
         */
        Aucun,
        /**
         * Premier déplacement de l'utilisateur
         */
        Demarrage,
        /**
         * Mouvement du doigt invalide pour scroll ( dans le mauvais sens )
         */
        Invalide,
        /**
         * Suivi déplacement scroll disparitron
         */
        DisparitionSuiviDoigt,
        /**
         * Mouvement scroll de disparition autoamtique
         */
        DisparitionAuto,
        /**
         * Suivi déplacement scroll apparition
         */
        ApparitionSuiviDoigt,
        /**
         * Mouvement scroll d'apparition autoamtique
         */
        ApparitionAuto
    }

    /**
     * Debut values come from surActionUP when an automatic slide starts; Fin values come from
     * update or from an Invalide release.
     */
    public enum EvenementScroll{
        Aucun,
        DebutApparition,
        FinApparition,
        DebutDisparition,
        FinDisparition
    }
//    endregion

//    region Constructors
    public GestionnaireScrollHorizontal(int FPS, int longeurScrollPX) {
        xScroll = 0;
        // With a 1000 px scroll length the masked end is -900.
        this.valeurFinScrollDisparition = (int)(-longeurScrollPX * PCT_ECRAN_ELT_MASQUE);
        this.valeurFinScrollApparition = 0;
        this.etatAffichageElementIHM = EtatAffichageElementIHM.Affiche;
        this.scrollEnCours = ScrollEnCours.Aucun;
        this.directionScroll = DirectionScroll.VersLaGauche;
        // At 60 FPS round(12.0) gives 12 frames, so 1000 px yields 1000 / 12 = 83 px per frame by
        // integer division; FPS needs to be at least 3, or the frame count rounds to 0 and the
        // division throws ArithmeticException.
        int nbImagesCible = Math.round(FPS * DUREE_ANIM_APP_DISP_S);
        vitesseMinimale = longeurScrollPX / nbImagesCible;
    }
//    endregion

//    region Methodes

    /**
     * Retourne le scroll
     * @return scroll horizontal
     */
    public int getXScroll() {
        return xScroll;
    }

    public int getValeurFinScrollDisparition() {
        return valeurFinScrollDisparition;
    }

    /**
     * The first call after idle only records the finger x. The second picks the gesture from start
     * minus current x (positive means the finger moved left), and no move or a move the wrong way
     * marks the whole gesture Invalide. Later calls apply valid moves to xScroll.
     */
    public void scrollUtilisateur(SPoint positionDoigt){
        if(scrollEnCours == ScrollEnCours.Aucun){
            startScrollUtilisateur = positionDoigt.getX();
            scrollUtilisateurCourant = startScrollUtilisateur;
            scrollEnCours = ScrollEnCours.Demarrage;
        }else if(scrollEnCours == ScrollEnCours.Demarrage){
            int delta = startScrollUtilisateur - positionDoigt.getX();
            if(etatAffichageElementIHM == EtatAffichageElementIHM.Affiche) {
                if ((delta > 0 && directionScroll == DirectionScroll.VersLaGauche) || (delta < 0 && directionScroll == DirectionScroll.VersLaDroite)) {
                    scrollEnCours = ScrollEnCours.DisparitionSuiviDoigt;
                    scrollUtilisateurCourant = positionDoigt.getX();
                } else {
                    scrollEnCours = ScrollEnCours.Invalide;
                }
            }else{
                // Any state other than Affiche, Masque included, accepts only a rightward move,
                // which starts the appearance.
                if((delta < 0 && directionScroll == DirectionScroll.VersLaGauche) || (delta > 0 && directionScroll == DirectionScroll.VersLaDroite)){
                    scrollEnCours = ScrollEnCours.ApparitionSuiviDoigt;
                    scrollUtilisateurCourant = positionDoigt.getX();
                }else{
                    scrollEnCours = ScrollEnCours.Invalide;
                }
            }
        } else if(scrollEnCours == ScrollEnCours.DisparitionSuiviDoigt || scrollEnCours == ScrollEnCours.ApparitionSuiviDoigt){
            // Measured from the last accepted position, so wrong-way moves are ignored without
            // shifting the reference: from 500, a finger at 520 and then 440 gives one step of 60.
            int delta = scrollUtilisateurCourant - positionDoigt.getX();

            boolean mvtValide = false;
            if(scrollEnCours == ScrollEnCours.DisparitionSuiviDoigt){
                if((delta > 0 && directionScroll == DirectionScroll.VersLaGauche) || (delta < 0 && directionScroll == DirectionScroll.VersLaDroite)){
                    mvtValide = true;
                }
            }else{
                if((delta < 0 && directionScroll == DirectionScroll.VersLaGauche) || (delta > 0 && directionScroll == DirectionScroll.VersLaDroite)){
                    mvtValide = true;
                }
            }
            if(mvtValide){
                deltaDernierScroll = scrollUtilisateurCourant - positionDoigt.getX();
                xScroll -= deltaDernierScroll;
                scrollUtilisateurCourant = positionDoigt.getX();

                // Clamps to the two end values: with the 1000 px example, -950 becomes -900.
                if(directionScroll == DirectionScroll.VersLaGauche) {
                    xScroll = Math.min(xScroll, valeurFinScrollApparition);
                    xScroll = Math.max(xScroll, valeurFinScrollDisparition);
                }else{
                    xScroll = Math.max(xScroll, valeurFinScrollApparition);
                    xScroll = Math.min(xScroll, valeurFinScrollDisparition);
                }
            }
        }
    }

    /**
     * On release, returns Aucun if no gesture exists and ends an Invalide gesture through
     * terminerScroll. Otherwise it starts the automatic slide toward the opposite state, however
     * far the finger moved.
     */
    public EvenementScroll surActionUP(){
        EvenementScroll evenementScroll = EvenementScroll.Aucun;
        if(scrollEnCours != ScrollEnCours.Aucun){
            if(scrollEnCours != ScrollEnCours.Invalide){
                EtatAffichageElementIHM etatPrecedent = etatAffichageElementIHM;
                if(etatAffichageElementIHM == EtatAffichageElementIHM.Affiche) {
                    scrollEnCours = ScrollEnCours.DisparitionAuto;
                    etatAffichageElementIHM = EtatAffichageElementIHM.EnMasquage;
                    evenementScroll = EvenementScroll.DebutDisparition;
                }else if(etatAffichageElementIHM == EtatAffichageElementIHM.Masque){
                    etatAffichageElementIHM = EtatAffichageElementIHM.EnApparition;
                    scrollEnCours = ScrollEnCours.ApparitionAuto;
                    evenementScroll = EvenementScroll.DebutApparition;
                }
                // Keeps the sign of the last step but raises its size to vitesseMinimale: 20
                // becomes 83, while -150 stays -150.
                if(deltaDernierScroll > 0){
                    deltaDernierScroll = Math.max(deltaDernierScroll, vitesseMinimale);
                }else if(deltaDernierScroll < 0){
                    deltaDernierScroll = Math.min(deltaDernierScroll, -vitesseMinimale);
                }else{
                    // A zero step means the finger made no valid move, such as a release right
                    // after the first touch, so the state before release is restored and no event
                    // is reported.
                    scrollEnCours = ScrollEnCours.Aucun;
                    deltaDernierScroll = 0;
                    etatAffichageElementIHM = etatPrecedent;
                    evenementScroll = EvenementScroll.Aucun;
                }
            }else{
                // An Affiche element snaps to 0 with FinApparition; any other state snaps to the
                // masked end with FinDisparition.
                evenementScroll = terminerScroll(etatAffichageElementIHM);
            }
        }
        return  evenementScroll;
    }

    /**
     * Runs only when idle and masked. The negative speed makes update raise xScroll by
     * vitesseMinimale per call: from -900 by 83, the 11th call reaches 13 and is snapped to 0.
     */
    public void declencherReapparitionAuto(){
        if(scrollEnCours == ScrollEnCours.Aucun && etatAffichageElementIHM == EtatAffichageElementIHM.Masque){
            scrollEnCours = ScrollEnCours.ApparitionAuto;
            deltaDernierScroll = - vitesseMinimale;
            etatAffichageElementIHM = EtatAffichageElementIHM.EnApparition;
        }
    }

    /**
     * Jumps to the masked end without an event and leaves scrollEnCours unchanged.
     */
    public void setEtatElementIHMMasque(){
        etatAffichageElementIHM = EtatAffichageElementIHM.Masque;
        xScroll = valeurFinScrollDisparition;
    }

    /**
     * Only the two automatic steps move xScroll. An end event is returned only on the call that
     * reaches or passes the end value.
     */
    public EvenementScroll update(){
        EvenementScroll evenementScroll = EvenementScroll.Aucun;
        if(scrollEnCours == ScrollEnCours.DisparitionAuto){
            xScroll -= deltaDernierScroll;
            if(directionScroll == DirectionScroll.VersLaGauche) {
                if (xScroll <= valeurFinScrollDisparition) {
                    evenementScroll = terminerScroll(EtatAffichageElementIHM.Masque);
                }
            }else{
                if (xScroll >= valeurFinScrollDisparition) {
                    evenementScroll = terminerScroll(EtatAffichageElementIHM.Masque);
                }

            }
        }else if(scrollEnCours == ScrollEnCours.ApparitionAuto){
            xScroll -= deltaDernierScroll;
            if(directionScroll == DirectionScroll.VersLaGauche) {
                if (xScroll >= valeurFinScrollApparition) {
                    evenementScroll = terminerScroll(EtatAffichageElementIHM.Affiche);
                }
            }else{
                if (xScroll <= valeurFinScrollApparition) {
                    evenementScroll = terminerScroll(EtatAffichageElementIHM.Affiche);
                }
            }
        }
        return evenementScroll;
    }

    /**
     * Clears the gesture and speed, sets the final state and snaps xScroll exactly, so the last
     * frame's overshoot never remains.
     */
    private EvenementScroll terminerScroll(EtatAffichageElementIHM nouvelEtat){
        EvenementScroll evenementScroll;
        scrollEnCours = ScrollEnCours.Aucun;
        deltaDernierScroll = 0;
        etatAffichageElementIHM = nouvelEtat;
        if(nouvelEtat == EtatAffichageElementIHM.Affiche) {
            xScroll = valeurFinScrollApparition;
            evenementScroll = EvenementScroll.FinApparition;
        }else{
            xScroll = valeurFinScrollDisparition;
            evenementScroll = EvenementScroll.FinDisparition;
        }
        return evenementScroll;
    }

    public boolean scrollEnCours(){
        return scrollEnCours != ScrollEnCours.Aucun;
    }
//    endregion

    public EtatAffichageElementIHM getEtatAffichageElementIHM() {
        return etatAffichageElementIHM;
    }
}
