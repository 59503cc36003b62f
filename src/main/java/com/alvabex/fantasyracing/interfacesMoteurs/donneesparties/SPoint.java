/*
 * Cell position on a grid whose edges wrap, with x counted against columns and y against rows.
 * Methods shift the coordinates with wrap, tell on which side one cell touches another, test
 * distance limits and measure wrapped distances in each direction. SPointConverter packs a point
 * into one int column for ObjectBox. The Parcelable members let Android pass points between
 * components.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pair;

import io.objectbox.converter.PropertyConverter;

import java.util.Objects;

public class SPoint implements Parcelable {
    // Attributes
    private int x;
    private int y;

    // Constructor
    public SPoint() {
    }

    public SPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the coordinates of p; a null p throws NullPointerException.
     */
    public SPoint(SPoint p) {
        this.x = p.getX();
        this.y = p.getY();
    }

    // Getter & Setter
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void addX(int x) {
        this.x += x;
    }

    public void addY(int y) {
        this.y += y;
    }

    /**
     * Adds x and wraps once with a width of xMax + 1, so the range is treated as starting at 0.
     * With xMax 9, 8 + 3 = 11 becomes 1 and 1 - 3 = -2 becomes 8. Steps are expected to be smaller
     * than the width, since one correction is applied.
     */
    public void addX(int x, int xMin, int xMax) {
        int intervalleX = xMax + 1;
        int newX = this.x + x;
        this.x = newX;
        // On remet dans l'intervalle de coordonnées
        if (this.x < xMin) {
            this.x = newX + intervalleX;
        }
        if (this.x > xMax) {
            this.x = this.x - intervalleX;
        }
    }

    /**
     * Same wrap as addX, on the y axis with width yMax + 1.
     */
    public void addY(int y, int yMin, int yMax) {
        int intervalleY = yMax + 1;
        int newY = this.y + y;
        this.y = newY;
        // On remet dans l'intervalle de coordonnées
        if (this.y < yMin) {
            this.y = newY + intervalleY;
        }
        if (this.y > yMax) {
            this.y = this.y - intervalleY;
        }
    }

    public enum CoteAdjacence {Haut, Bas, Gauche, Droite, Aucune}

    ;

    // Relations
    public CoteAdjacence coteAdjacencePoint(SPoint point, int nbLignes, int nbColonnes) {
        // On gère quand on est collé au bord et pas de l'autre côté
        // HORIZONTALES
        if (this.getY() == point.getY()) {
            if ((this.getX() == point.getX() - 1) || (this.getX() == nbColonnes - 1 && point.getX() == 0)) {
                return CoteAdjacence.Droite;
            } else if ((this.getX() == point.getX() + 1) || (this.getX() == 0 && point.getX() == nbColonnes - 1)) {
                return CoteAdjacence.Gauche;
            }
            // VERTICALES
        } else if (this.getX() == point.getX()) {
            if ((this.getY() == point.getY() - 1) || (this.getY() == nbLignes - 1 && point.getY() == 0)) {
                return CoteAdjacence.Bas;
            } else if ((this.getY() == point.getY() + 1) || (this.getY() == 0 && point.getY() == nbLignes - 1)) {
                return CoteAdjacence.Haut;
            }
        }
        return CoteAdjacence.Aucune;
    }

    /**
     * Takes on each axis the shorter of the direct gap and the gap across the edge, and each must
     * fit its own limit. With 10 columns, x 1 and x 9 give a direct gap of 8 and a wrapped gap of
     * 2, so distX is 2.
     */
    public boolean estAXCasesOuMoins(SPoint point, int x, int y, int nbLignes, int nbColonnes) {
        int distXDirecte = Math.abs(this.getX() - point.getX());
        int distXParBord = Math.abs(distXDirecte - nbColonnes);
        int distX = Math.min(distXDirecte, distXParBord);
        int distYDirecte = Math.abs(this.getY() - point.getY());
        int distYParBord = Math.abs(distYDirecte - nbLignes);
        int distY = Math.min(distYDirecte, distYParBord);
        return ((distX <= x) && (distY <= y));
    }

    /**
     * Same wrapped gaps, but their sum must be at most x. With 10 columns and 10 rows, (1,1) to
     * (9,2) gives 2 + 1 = 3.
     */
    public boolean estAXCasesOuMoins(SPoint point, int x, int nbLignes, int nbColonnes) {
        int distXDirecte = Math.abs(this.getX() - point.getX());
        int distXParBord = Math.abs(distXDirecte - nbColonnes);
        int distX = Math.min(distXDirecte, distXParBord);
        int distYDirecte = Math.abs(this.getY() - point.getY());
        int distYParBord = Math.abs(distYDirecte - nbLignes);
        int distY = Math.min(distYDirecte, distYParBord);
        return (distX + distY) <= x;
    }

    /**
     * Row or column neighbours only, never diagonals. A gap equal to maxX or maxY also counts,
     * which joins the first and last cells when these are the last indices, as with x 0 and x 9
     * for maxX 9.
     */
    public boolean estAdjacent(SPoint point, int maxX, int maxY) {
        boolean estAdjacent = false;
        // Même colonne
        if (this.getX() == point.getX()) {
            if (Math.abs(this.getY() - point.getY()) == 1) {
                estAdjacent = true;
            } else if (Math.abs(this.getY() - point.getY()) == maxY) {
                estAdjacent = true;
            }
            // Ou même ligne
        } else if (this.getY() == point.getY()) {
            if (Math.abs(this.getX() - point.getX()) == 1) {
                estAdjacent = true;
            } else if (Math.abs(this.getX() - point.getX()) == maxX) {
                estAdjacent = true;
            }
        }
        return estAdjacent;
    }

    /**
     * Counts steps in increasing y from this row to the target, adding nbLignes when the target
     * row is lower. With 10 rows, y 8 to y 2 gives 2 + 10 - 8 = 4, and the same row gives 0.
     */
    public int distanceVerticaleAuPoint(SPoint pointCible, int nbLignes) {
        int yCible = pointCible.getY();
        if (yCible < this.getY()) {
            yCible += nbLignes;
        }
        return (yCible - getY());
    }

    public int distanceHorizontaleAuPointVersLaDroite(SPoint pointCible, int nbColonnes) {
        int xCible = pointCible.getX();
        if (xCible < this.getX()) {
            xCible += nbColonnes;
        }
        return (xCible - getX());
    }

    // Pair : first droite, second gauche
    public Pair<Integer, Integer> distancesHorizontalesAuPoint(SPoint pointCible, int nbColonnes) {
        int distDroite = distanceHorizontaleAuPointVersLaDroite(pointCible, nbColonnes);
        int distGauche = nbColonnes - distDroite;
        Integer pDroite = Integer.valueOf(distDroite);
        Integer pGauche = Integer.valueOf(distGauche);
        return new Pair(pDroite, pGauche);
    }

    // Pair : first bas, second haut
    public Pair<Integer, Integer> distancesVerticalesAuPoint(SPoint pointCible, int nbLignes) {
        int distBas = distanceVerticaleAuPoint(pointCible, nbLignes);
        int distHaut = nbLignes - distBas;
        Integer pBas = Integer.valueOf(distBas);
        Integer pHaut = Integer.valueOf(distHaut);
        return new Pair(pBas, pHaut);
    }

    /**
     * Stores x * 1000 + y in one int column and maps null to null both ways. For example, (12, 34)
     * becomes 12034, and reading it divides by 1000 to get 12 and keeps the remainder 34. The
     * round trip holds for y from 0 to 999 with x not negative.
     */
    public static class SPointConverter implements PropertyConverter<SPoint, Integer> {
        @Override
        public SPoint convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            // formule bidouillé, le int contient deux nombres
            int x, y;
            x = (int) (databaseValue / 1000);
            y = databaseValue - (x * 1000);
            return new SPoint(x, y);
        }

        @Override
        public Integer convertToDatabaseValue(SPoint entityProperty) {
            return entityProperty == null ? null : new Integer((entityProperty.x * 1000) + entityProperty.y);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals an SPoint with the same
        // coordinates. hashCode uses the same two fields, so equal points hash alike.
        if (o == null || getClass() != o.getClass()) return false;
        SPoint sPoint = (SPoint) o;
        return x == sPoint.x && y == sPoint.y;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SPoint : ")
                .append(this.getX())
                .append(", ")
                .append(this.getY())
                .append(" ");
        return stringBuilder.toString();
    }

    public String toStringLight() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(")
                .append(this.getX())
                .append(", ")
                .append(this.getY())
                .append(") ");
        return stringBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
    }

    public static final Creator<SPoint> CREATOR = new Creator<SPoint>() {
        @Override
        public SPoint createFromParcel(Parcel in) {
            return new SPoint(in);
        }

        @Override
        public SPoint[] newArray(int size) {
            return new SPoint[size];
        }
    };

    protected SPoint(Parcel in) {
        this.x = in.readInt();
        this.y = in.readInt();
    }
}
