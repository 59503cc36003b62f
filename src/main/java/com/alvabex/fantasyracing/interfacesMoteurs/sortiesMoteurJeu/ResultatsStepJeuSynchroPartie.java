/*
 * Keeps the ordered step results used to synchronise a game, and refuses a result asking the
 * player for interaction when the current last result already does. Single adds also skip results
 * the list already contains.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Classe lie a la synchronisation des parties multijoueurs.
 */
public class ResultatsStepJeuSynchroPartie extends ArrayList<ResultatStepJeu> {

    /**
     * Compares only with the last element, whatever the insertion index; an empty list never
     * throws.
     */
    private void verifierInteraction(ResultatStepJeu resultatStepJeu) {
        if (resultatStepJeu.demandeInteractionAuJoueur() && size() >= 1 && get(size() - 1).demandeInteractionAuJoueur()) {
            throw new RuntimeException("ResultatsStepJeuSynchroPartie : demande d'ajout interaction alors qu'un step en contient deja");
        }
    }

    @Override
    public void add(int index, ResultatStepJeu element) {
        if (!contains(element)) {
            verifierInteraction(element);
            super.add(index, element);
        }
    }

    /**
     * Every element of c is checked against the last element as it was before the call, and
     * duplicates are not filtered here.
     */
    @Override
    public boolean addAll(Collection<? extends ResultatStepJeu> c) {
        for (ResultatStepJeu r : c)
            verifierInteraction(r);
        return super.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends ResultatStepJeu> c) {
        for (ResultatStepJeu r : c)
            verifierInteraction(r);
        return super.addAll(index, c);
    }

    /**
     * On an empty list get(-1) throws IndexOutOfBoundsException.
     */
    public boolean isDernierResultatPossedeInteraction() {
        return get(size() - 1).demandeInteractionAuJoueur();
    }

    @Override
    public boolean add(ResultatStepJeu e) {
        if (!contains(e)) {
            verifierInteraction(e);
            return super.add(e);
        } else return false;
    }
}
