/*
 * Deletes stored games that ended long enough ago, then games whose save failed the integrity
 * check, and returns how many were removed. The first query keeps games whose end time lies
 * between a fixed lower bound and now minus two days. The second follows the link to the integrity
 * record and keeps those flagged as not intact. For each match, the related data is deleted before
 * the game object itself.
 */
package com.alvabex.fantasyracing.activities.utils;

import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;
import com.alvabex.fantasyracing.moteurdejeu.utils.IntegriteSvgPartie_;

import io.objectbox.query.QueryBuilder;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Efface les StickyPartie terminées depuis plus de 48H ou dont la sauvegarde est corrompue, ainsi que leurs données associées
 */
public class NettoyeurDonnesVieillesParties implements Callable<Integer> {

    @Override
    public Integer call() {
        // 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms. The long literals keep the product in long
        // arithmetic.
        long delta = 2L * 24L * 60L * 60L * 1000L; // 48H en ms

        long timestampJMoins2 = Calendar.getInstance().getTimeInMillis() - delta;

        QueryBuilder<StickyPartie> stickyPartieQueryBuilder = StickyPartie.getBox().query();
        // Seules les parties terminées après ce timestamp fixe sont concernées
        stickyPartieQueryBuilder.greater(StickyPartie_.dateFinDePartie, 1645172623000L);
        // A game that ended 47 hours ago has an end time above the cutoff and is kept. One that
        // ended 49 hours ago is below it and is selected.
        stickyPartieQueryBuilder.less(StickyPartie_.dateFinDePartie, timestampJMoins2);
        List<StickyPartie> stickyPartieList = stickyPartieQueryBuilder.build().find();

        for (StickyPartie stickyPartie : stickyPartieList) {
            stickyPartie.supprimerDesBoxsToutesLesDonnesDeLaPartie();
            StickyPartie.getBox().remove(stickyPartie);
        }

        // This query runs after the first loop's removals, so a game that is both old and corrupt
        // is removed and counted only once.
        QueryBuilder<StickyPartie> stickyPartieCorrompuesQueryBuilder = StickyPartie.getBox().query();
        stickyPartieCorrompuesQueryBuilder.link(StickyPartie_.integriteSvgPartie).apply(IntegriteSvgPartie_.svgEstIntegre.equal(false));
        List<StickyPartie> stickyPartieCorrompuesList = stickyPartieCorrompuesQueryBuilder.build().find();

        for (StickyPartie stickyPartie : stickyPartieCorrompuesList) {
            stickyPartie.supprimerDesBoxsToutesLesDonnesDeLaPartie();
            StickyPartie.getBox().remove(stickyPartie);
        }

        // The total counts the games removed by both passes.
        return stickyPartieList.size() + stickyPartieCorrompuesList.size();
    }

}
