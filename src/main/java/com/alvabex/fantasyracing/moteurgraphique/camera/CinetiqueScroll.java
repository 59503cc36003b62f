package com.alvabex.fantasyracing.moteurgraphique.camera;

import android.util.Log;

/**
 * Gère la cinétique de la caméra dans le plateau.
 */
public final class CinetiqueScroll {

    /**
     * Facteur par lequel on multiplie la vitesse à l'init pour obtenir le nombre de frames de la cinétique.
     *
     * La vitesse en X et en Y diminue d'une unité toutes les FACTEUR_MULTIPLICATEUR_NB_FRAME frames.
     *
     * @see #jouerMvtCinetique()
     */
    private static final int FACTEUR_MULTIPLICATEUR_NB_FRAME = 2;


    /**
     * Holds the running average of stored scrolls until start, then the current speed, which drops
     * toward 0.
     */
    private float lastXScroll;
    private float lastYScroll;


    /**
     * Variable contenant le nombre de frames (donc d'itérations) restant à faire.
     */
    private int nbFrameKinetics;

    /**
     * Number of samples in the average; stopMvtCinematique resets it to 0.
     */
    int nbStockageEnergie = 0;


    private float facteurZoom;

    private boolean mvtCinetiqueEnCours;


    public CinetiqueScroll() {

        this.lastXScroll = 0f;
        this.lastYScroll = 0f;
        this.mvtCinetiqueEnCours = false;
        this.facteurZoom = 1f;
    }


    /**
     * Démarre la cinétique à partir de la vitesse moyenne stockée, ramenée au facteur de zoom
     * et réduite, puis calcule le nombre de frames à jouer.
     *
     */
    public void startMvtCinematique() {

        //On ramène les vecteurs à la bonne taille en fonction du zoom, avec une réduction d'énergie.
        lastXScroll = Math.round((lastXScroll / facteurZoom) * 0.75f);
        lastYScroll = Math.round((lastYScroll / facteurZoom) * 0.75f);


        // E.g. an average of 20 at zoom 1 gives round(15) = 15, so 30 frames: one unit lost every
        // 2 frames brings the speed to 0 at the end.
        int nbRealFramesX = (int) Math.abs(lastXScroll * FACTEUR_MULTIPLICATEUR_NB_FRAME);

        int nbRealFramesY = (int) Math.abs(lastYScroll * FACTEUR_MULTIPLICATEUR_NB_FRAME);


        // The faster axis sets the duration. The slower axis reaches 0 first and stays there,
        // because the decrement only acts on a nonzero value.
        this.nbFrameKinetics = (int) Math.max(
                nbRealFramesY
                ,
                nbRealFramesX
                );




        Log.d("startkinetics",
                "Start kinetics avec : "
                + lastXScroll + ", " + lastYScroll
                + ". Nb frames : " + nbFrameKinetics);


        this.mvtCinetiqueEnCours = true;
    }




    /**
     * Stoppe le mvt cinetique et initialise à 0 toutes ses variables.
     *
     */
    public void stopMvtCinematique() {

        this.lastXScroll = 0f;
        this.lastYScroll = 0f;
        this.nbStockageEnergie = 0;

        this.nbFrameKinetics = 0;
        this.mvtCinetiqueEnCours = false;
    }


    /**
     * Produit un mouvement de cinétique décroissant pour une itération du ralentissement cinétique.
     *
     * En pratique, s'occupe d'un déplacement cinétique d'une frame de l'animation.
     *
     *
     */
    public void jouerMvtCinetique() {

        // The slowdown is tied to the frame count's parity. Called with nothing started, both
        // speeds are 0 and the call ends in stop.
        if (this.nbFrameKinetics
                % FACTEUR_MULTIPLICATEUR_NB_FRAME == 0) {

            /*
             * Diminution d'une unité de la vitesse en X et en Y (si pas 0).
             */


            if (this.lastXScroll > 0f) {
                this.lastXScroll--;
            } else if (this.lastXScroll < 0f) {
                this.lastXScroll++;
            }


            if (this.lastYScroll > 0f) {
                this.lastYScroll--;
            } else if (this.lastYScroll < 0f) {
                this.lastYScroll++;
            }

        }

        this.nbFrameKinetics--;

        if (this.nbFrameKinetics == 0
                ||
                (this.lastXScroll == 0f && this.lastYScroll == 0f)) {
            // Stop also clears the average, so the next stored scroll starts a fresh one.
            this.stopMvtCinematique();
        }

    }






    /**
     * Recueille l'énergie de la dernière action de scroll de l'utilisateur et met à jour
     * la moyenne des valeurs stockées en X et en Y.
     *
     * @param scrollXCibleMoins1
     * @param scrollYCibleMoins1
     */
    public void stockerEnergieCinetique(float scrollXCibleMoins1, float scrollYCibleMoins1) {

        // Incremented before dividing, so there is never a division by zero. Incremental mean:
        // samples 10 then 20 give 10, then (10·1 + 20) / 2 = 15.
        this.nbStockageEnergie ++;

        this.lastXScroll = (lastXScroll * (nbStockageEnergie -1)  + scrollXCibleMoins1) / nbStockageEnergie;

        this.lastYScroll = (lastYScroll * (nbStockageEnergie -1) + scrollYCibleMoins1) / nbStockageEnergie;
    }


    public float getLastXScroll() {
        return lastXScroll;
    }

    public float getLastYScroll() {
        return lastYScroll;
    }

    public boolean isMvtCinetiqueEnCours() {
        return mvtCinetiqueEnCours;
    }

    /**
     * Only read by startMvtCinematique, so it must be set before the start.
     */
    public void setFacteurZoom(float facteurZoom) {
        this.facteurZoom = facteurZoom;
    }
}
