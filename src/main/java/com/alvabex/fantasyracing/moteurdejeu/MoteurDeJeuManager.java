/*
 * Holds at most one running game engine: a lazily created singleton keeps a weak reference to the
 * StickyMoteur it last built and started, refuses to build another while that thread is alive, and
 * stops it by marking the game interrupted before ending its looper.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.lang.ref.WeakReference;

/**
 * Manager pour gerer l'utilisation d'un moteur de jeu local.
 * Il ne peut y avoir qu'un seul moteur local en cours d'utilisation, ainsi retourne toujours la meme instance.
 */
public class MoteurDeJeuManager {

    private static MoteurDeJeuManager instance = null;

    /**
     * Weak, so the manager alone does not keep an engine reachable; a running thread stays
     * reachable, so the reference clears only after the thread has ended.
     */
    WeakReference<MoteurDeJeu> moteurDeJeuWeakReference;

    public static MoteurDeJeuManager getInstance() {
        if (instance == null) {
            instance = new MoteurDeJeuManager();
        }

        return instance;
    }

    public synchronized MoteurDeJeu creerEtDemarrerMoteur(MoteurGraphique plateauDeJeu) {
        if (threadMoteurDeJeuEnVie())
            throw new RuntimeException("MoteurDeJeuManager : demande de création d'un moteur de jeu alors qu'une instance est encore en vie. (Pour partie " + moteurDeJeuWeakReference.get().getIdPartieEnLigne() + ")");

        moteurDeJeuWeakReference = new WeakReference<>(new StickyMoteur(plateauDeJeu));
        moteurDeJeuWeakReference.get().start();
        return moteurDeJeuWeakReference.get();
    }

    /**
     * Arrete le moteur en cours d'utilisation
     */
    public synchronized void stopperMoteur() {
        if (moteurDeJeuWeakReference == null)
            return;

        MoteurDeJeu moteurDeJeu = moteurDeJeuWeakReference.get();

        if (moteurDeJeu != null) {
            moteurDeJeu.setPartieInterrompueParUtilisateur();
            // quitSafely lets messages already due run before the looper stops and drops those
            // scheduled for later.
            moteurDeJeu.quitSafely();
        }
    }

    /**
     * False when no engine was built, when it was collected, or when its thread is not alive.
     */
    public synchronized boolean threadMoteurDeJeuEnVie() {
        boolean enVie = false;

        if (moteurDeJeuWeakReference != null) {
            MoteurDeJeu moteurDeJeu = moteurDeJeuWeakReference.get();
            enVie = moteurDeJeu != null && moteurDeJeu.isAlive();
        }

        return enVie;
    }

    public String recupererObjIdThreadActuel() {
        String objectIdPartie = null;

        if (moteurDeJeuWeakReference != null) {
            MoteurDeJeu moteurDeJeu = moteurDeJeuWeakReference.get();

            // Gives null without a live engine, an empty string for a local game and the online id
            // otherwise.
            if (moteurDeJeu != null && moteurDeJeu.isAlive())
                objectIdPartie = moteurDeJeu.partieEstEnLigne() ? moteurDeJeu.getIdPartieEnLigne() : "";
        }

        return objectIdPartie;
    }
}
