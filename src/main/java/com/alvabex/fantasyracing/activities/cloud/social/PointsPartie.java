/*
 * Holds a named entry with two int point values, an initial one and a current one. Instances can
 * only be made through the nested builder, because the constructor is private. Its setters can be
 * chained in any order, and each build call returns a new object holding the builder's values at
 * that moment.
 */
package com.alvabex.fantasyracing.activities.cloud.social;

public class PointsPartie {
    private String nomPartie;
    private int pointInitiaux;
    private int pointsActuels;

    /**
     * Private, so PointsPartieBuilder.build is the only way to create an instance.
     */
    private PointsPartie(String nom, int init, int points) {
        this.nomPartie = nom;
        this.pointInitiaux = init;
        this.pointsActuels = points;
    }

    public String getNomPartie() {
        return this.nomPartie;
    }

    public int getPointInitiaux() {
        return this.pointInitiaux;
    }

    public int getPointsActuels() {
        return this.pointsActuels;
    }

    public static class PointsPartieBuilder {
        private String nomPartie;
        private int pointInitiaux;
        private int pointsActuels;

        public static PointsPartieBuilder builder() { return new PointsPartieBuilder(); }

        public PointsPartieBuilder nom(String nom) {
            this.nomPartie = nom;
            return this;
        }

        public PointsPartieBuilder init(int init) {
            this.pointInitiaux = init;
            return this;
        }

        public PointsPartieBuilder points(int points) {
            this.pointsActuels = points;
            return this;
        }

        /**
         * Any setter left uncalled leaves its default: a null name and 0 for either point value.
         */
        public PointsPartie build() {
            return new PointsPartie(nomPartie, pointInitiaux, pointsActuels);
        }
    }
}
