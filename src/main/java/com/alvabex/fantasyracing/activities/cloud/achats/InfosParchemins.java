/*
 * Holds a fixed catalogue of parchemin descriptors. Each constant bundles a numeric id with
 * Android string resource ids for its name, fluff, NomEtNb and description texts (plain and HTML)
 * and a drawable id. It also carries an optional bonus special rule, an optional bonus object type
 * and an optional list of required special rules. Callers read these through plain getters or
 * resolve a stored id back to its constant with getFromId. The ids run 1 to 9 without gaps or
 * repeats, so each id maps to exactly one constant.
 */
package com.alvabex.fantasyracing.activities.cloud.achats;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;

import java.util.Arrays;
import java.util.List;

/**
 * Constants fill the constructor positionally, so the nine resource ids must stay in the same
 * order as the parameters. Each constant sets at most one of the bonus rule and the bonus object.
 */
public enum InfosParchemins {
    ParcheminBucolique(1, R.string.parchemin_bucolique_nom, R.string.parchemin_bucolique_fluff,
            R.string.parchemin_bucolique_nom_et_nb, R.string.parchemin_bucolique_nom_html,
            R.string.parchemin_bucolique_nom_et_nb_html,
            R.string.parchemin_bucolique_desc, R.string.parchemin_bucolique_desc_html,
            R.drawable.parchemin_bucolique, null,
            Objet.TypeObjet.Etoile, null),

    ParcheminDesPleutres(2, R.string.parchemin_des_pleutres_nom, R.string.parchemin_des_pleutres_fluff,
            R.string.parchemin_des_pleutres_nom_et_nb, R.string.parchemin_des_pleutres_nom_html,
            R.string.parchemin_des_pleutres_nom_et_nb_html,
            R.string.parchemin_des_pleutres_desc, R.string.parchemin_des_pleutres_desc_html,
            R.drawable.parchemin_des_pleutres, null,
            Objet.TypeObjet.Klaxon, null),

    ParcheminPointu(3, R.string.parchemin_pointu_nom, R.string.parchemin_pointu_fluff,
            R.string.parchemin_pointu_nom_et_nb, R.string.parchemin_pointu_nom_html,
            R.string.parchemin_pointu_nom_et_nb_html,
            R.string.parchemin_pointu_desc, R.string.parchemin_pointu_desc_html,
            R.drawable.parchemin_pointu, null,
            Objet.TypeObjet.CarapaceVerte, null),

    ParcheminCerebral(4, R.string.parchemin_cerebral_nom, R.string.parchemin_cerebral_fluff,
            R.string.parchemin_cerebral_nom_et_nb, R.string.parchemin_cerebral_nom_html,
            R.string.parchemin_cerebral_nom_et_nb_html,
            R.string.parchemin_cerebral_desc, R.string.parchemin_cerebral_desc_html,
            R.drawable.parchemin_cerebral, ReglesSpeciales.CapacitesCerebrales,
            null, null),

    ParcheminDIngenierie(5, R.string.parchemin_dingenierie_nom, R.string.parchemin_dingenierie_fluff,
            R.string.parchemin_dingenierie_nom_et_nb, R.string.parchemin_dingenierie_nom_html,
            R.string.parchemin_dingenierie_nom_et_nb_html,
            R.string.parchemin_dingenierie_desc, R.string.parchemin_dingenierie_desc_html,
            R.drawable.parchemin_dingenierie, ReglesSpeciales.PiegesADoubleDetente,
            null, null),

    /**
     * The only constant with neither a bonus rule nor a bonus object, so callers reading either
     * getter get null here.
     */
    ParcheminDeTriche(6, R.string.parchemin_de_triche_nom, R.string.parchemin_de_triche_fluff,
            R.string.parchemin_de_triche_nom_et_nb, R.string.parchemin_de_triche_nom_html,
            R.string.parchemin_de_triche_nom_et_nb_html,
            R.string.parchemin_de_triche_desc, R.string.parchemin_de_triche_desc_html,
            R.drawable.parchemin_de_triche, null,
            null, null),

    ParcheminDAerodynamisme(7, R.string.parchemin_aerodynamique_nom, R.string.parchemin_aerodynamique_fluff,
            R.string.parchemin_aerodynamique_nom_et_nb, R.string.parchemin_aerodynamique_nom_html,
            R.string.parchemin_aerodynamique_nom_et_nb_html,
            R.string.parchemin_aerodynamique_desc, R.string.parchemin_aerodynamique_desc_html,
            R.drawable.parchemin_aerodynamique, ReglesSpeciales.MaitriseDeLAerodynamisme,
            null, null),

    ParcheminDInvestissement(8, R.string.parchemin_d_investissement_nom, R.string.parchemin_d_investissement_fluff,
            R.string.parchemin_d_investissement_nom_et_nb, R.string.parchemin_d_investissement_nom_html,
            R.string.parchemin_d_investissement_nom_et_nb_html,
            R.string.parchemin_d_investissement_desc, R.string.parchemin_d_investissement_desc_html,
            R.drawable.parchemin_investissement, null,
            Objet.TypeObjet.Piece, null),

    /**
     * The only constant with a non-null requirement list, which names two special rules.
     */
    ParcheminABoire(9, R.string.parchemin_a_boire_nom, R.string.parchemin_a_boire_fluff,
            R.string.parchemin_a_boire_nom_et_nb, R.string.parchemin_a_boire_nom_html,
            R.string.parchemin_a_boire_nom_et_nb_html,
            R.string.parchemin_a_boire_desc, R.string.parchemin_a_boire_desc_html,
            R.drawable.parchemin_a_boire, null,
            Objet.TypeObjet.PotionDeRechargeMagique, Arrays.asList(
            ReglesSpeciales.PorteurDeBaguetteDeFeu, ReglesSpeciales.PorteurDeBaguetteDeTp));

    /**
     * Stable numeric key matched by getFromId; a new constant needs an unused value or lookups
     * will return the earlier constant.
     */
    private final int id;
    private final int resIdNom;
    private final int resIdFluff;
    private final int resIdNomEtNb;
    private final int resIdNomHtml;
    private final int resIdNomEtNbHtml;
    private final int resIdDesc;
    private final int resIdDescHtml;
    private final int resIdImage;
    /**
     * Special rule granted by this parchemin; null for the constants that grant an object instead,
     * or nothing.
     */
    private final ReglesSpeciales regleSpeBonus;
    /**
     * Object type granted by this parchemin; null when a rule is granted instead, or nothing.
     */
    private final Objet.TypeObjet objetBonus;
    /**
     * Special rules tied to this parchemin; null unless one is given. The list built with
     * Arrays.asList is fixed-size, so add or remove on it throws.
     */
    private final List<ReglesSpeciales> regleSpeNecessaire;

    InfosParchemins(int id, int resIdNom, int resIdFluff, int resIdNomEtNb, int resIdNomHtml,
                    int resIdNomEtNbHtml, int resIdDesc, int resIdDescHtml, int resIdImage,
                    ReglesSpeciales regleSpeBonus, Objet.TypeObjet objetBonus, List<ReglesSpeciales> regleSpeNecessaire) {
        this.id = id;
        this.resIdNom = resIdNom;
        this.resIdFluff = resIdFluff;
        this.resIdNomEtNb = resIdNomEtNb;
        this.resIdNomHtml = resIdNomHtml;
        this.resIdNomEtNbHtml = resIdNomEtNbHtml;
        this.resIdDesc = resIdDesc;
        this.resIdDescHtml = resIdDescHtml;
        this.resIdImage = resIdImage;
        this.regleSpeBonus = regleSpeBonus;
        this.objetBonus = objetBonus;
        this.regleSpeNecessaire = regleSpeNecessaire;
    }

    public int getId() {
        return id;
    }

    public int getResIdNom() {
        return resIdNom;
    }

    public int getResIdFluff() {
        return resIdFluff;
    }

    public int getResIdNomEtNb() {
        return resIdNomEtNb;
    }

    public int getResIdNomHtml() {
        return resIdNomHtml;
    }

    public int getResIdNomEtNbHtml() {
        return resIdNomEtNbHtml;
    }

    public int getResIdDesc() {
        return resIdDesc;
    }

    public int getResIdDescHtml() {
        return resIdDescHtml;
    }

    public int getResIdImage() {
        return resIdImage;
    }

    public ReglesSpeciales getRegleSpeBonus() {
        return regleSpeBonus;
    }

    public Objet.TypeObjet getObjetBonus() {
        return objetBonus;
    }

    /**
     * Returns the stored list itself rather than a copy, so a set on it changes the shared enum
     * constant for every caller.
     */
    public List<ReglesSpeciales> getRegleSpeNecessaire() {
        return regleSpeNecessaire;
    }

    /**
     * Linear scan over values(), which allocates a fresh array on each call. For example, id 7
     * returns ParcheminDAerodynamisme, while 0 or 10 match nothing.
     */
    public static InfosParchemins getFromId(int idParchemin) {
        for (InfosParchemins infosParchemin : InfosParchemins.values()) {
            if (infosParchemin.getId() == idParchemin)
                return infosParchemin;
        }

        // Unknown ids give null rather than an exception, so callers must check before using the
        // result.
        return null;
    }
}
