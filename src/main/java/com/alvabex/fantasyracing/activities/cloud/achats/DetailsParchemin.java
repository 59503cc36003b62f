/*
 * Holds one parchemin offer: its texts, regular and promo prices, promo end time, stock, owned
 * count and icon id. A promo exists when the promo price is nonzero. The price to pay and the time
 * remaining depend on that test, and only the stock and owned count can change after construction.
 */
package com.alvabex.fantasyracing.activities.cloud.achats;

import java.util.Calendar;

public class DetailsParchemin {
    private final int idParchemin;
    private final String nomParchemin;
    private final String fluffParchemin;
    private final String descriptionParchemin;
    private final int prixParchemin;
    private final int prixParcheminPromo;
    private final int promoRemisePct;
    private final long dateFinPromo;
    /**
     * Not final, unlike the other fields, so setNbDispo and setNbPossede can update the stock and
     * owned count on an existing item.
     */
    private int nbDispo;
    private int nbPossede;
    private final int drawableId;

    public DetailsParchemin(int idParchemin, String nomParchemin, String fluffParchemin, String descriptionParchemin, int prixParchemin, int prixParcheminPromo, int promoRemisePct, long dateFinPromo, int nbDispo, int nbPossede, int drawableId) {
        this.idParchemin = idParchemin;
        this.nomParchemin = nomParchemin;
        this.fluffParchemin = fluffParchemin;
        this.descriptionParchemin = descriptionParchemin;
        this.prixParchemin = prixParchemin;
        this.prixParcheminPromo = prixParcheminPromo;
        this.promoRemisePct = promoRemisePct;
        this.dateFinPromo = dateFinPromo;
        this.nbDispo = nbDispo;
        this.nbPossede = nbPossede;
        this.drawableId = drawableId;
    }

    public int getIdParchemin() {
        return idParchemin;
    }
    public String getNomParchemin() {
        return nomParchemin;
    }
    public String getFluffParchemin() {
        return fluffParchemin;
    }
    public String getDescriptionParchemin() {
        return descriptionParchemin;
    }
    /**
     * Promo price when a promo exists, else the regular price; with 100 regular and 80 promo it
     * returns 80, and with promo 0 it returns 100.
     */
    public int getPrixPayeParchemin() {
        if(enPromo())
            return prixParcheminPromo;
        return prixParchemin;
    }
    public int getPrixParchemin() {
        return prixParchemin;
    }
    public int getPrixParcheminPromo() {
        return prixParcheminPromo;
    }
    /**
     * Only the promo price is checked; dateFinPromo is not, so this stays true after the end date
     * has passed.
     */
    public boolean enPromo() { return prixParcheminPromo != 0; }
    public int getPromoRemisePct() { return promoRemisePct; }
    /**
     * Milliseconds from now to the promo end, negative once the end has passed; 0 when there is no
     * promo.
     */
    public long getTempsRestantAvantFinPromo() {
        if(enPromo()) {
            long now = Calendar.getInstance().getTimeInMillis();
            return dateFinPromo - now;
        }
        return 0L;
    }
    public int getNbDispo() {
        return this.nbDispo;
    }
    public int getNbPossede() {
        return this.nbPossede;
    }
    public int getDrawableId() {
        return drawableId ;
    }

    public void setNbDispo(int nbDispo) {
        this.nbDispo = nbDispo;
    }

    public void setNbPossede(int nbPossede) {
        this.nbPossede = nbPossede;
    }
}
