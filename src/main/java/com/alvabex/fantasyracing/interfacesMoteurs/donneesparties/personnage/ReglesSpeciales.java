/*
 * Lists every special rule with its numeric id and the resources the interface shows for it: an
 * HTML name and details pair, a plain-text name, console summary lines and icon sprites. The
 * constructor packs the HTML name and details into one two-item list. detailsPersonnage and the
 * bonus-rule display read that list in order. fromId maps a stored id back to a constant, while
 * races in PersonnageInformations refer to the constants directly.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils.TypeSprites;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Règles spéciales des personnages : les IDs sont ceux de ReglesSpecialesUtils.ID_REGLE_SPE_*,
// l'ordre de déclaration suit les IDs (Collections.sort s'appuie dessus).
public enum ReglesSpeciales {
    /**
     * Carried by Magicien, which lists it after PorteurDeBaguetteDeFeu even though it is declared
     * first here. Like every constant but Bebe, it has a summary of the plain name plus one line,
     * and a single icon.
     */
    PorteurDeBaguetteDeTp(ReglesSpecialesUtils.ID_REGLE_SPE_PORTEUR_BAG_TP, R.string.regle_spe_porteur_de_baguette_de_tp_nom, R.string.regle_spe_porteur_de_baguette_de_tp_nom_nohtml, R.string.regle_spe_porteur_de_baguette_de_tp_details,
            Arrays.asList(R.string.regle_spe_porteur_de_baguette_de_tp_nom_nohtml, R.string.regle_spe_porteur_de_baguette_de_tp_resume_1), Collections.singletonList(TypeSprites.IconeRechBagTp)),
    /**
     * Carried by Magicien, first in that race's list.
     */
    PorteurDeBaguetteDeFeu(ReglesSpecialesUtils.ID_REGLE_SPE_PORTEUR_BAG_FEU, R.string.regle_spe_porteur_de_baguette_de_feu_nom, R.string.regle_spe_porteur_de_baguette_de_feu_nom_nohtml, R.string.regle_spe_porteur_de_baguette_de_feu_details,
            Arrays.asList(R.string.regle_spe_porteur_de_baguette_de_feu_nom_nohtml, R.string.regle_spe_porteur_de_baguette_de_feu_resume_1), Collections.singletonList(TypeSprites.IconeRechBagFeu)),
    // Quatre icônes : une par action du cycle de 4 tours
    Bebe(ReglesSpecialesUtils.ID_REGLE_SPE_BEBE, R.string.regle_spe_bebe_nom, R.string.regle_spe_bebe_nom_nohtml, R.string.regle_spe_bebe_details,
            Arrays.asList(R.string.regle_spe_bebe_nom_nohtml, R.string.regle_spe_bebe_resume_1), Collections.nCopies(4, TypeSprites.IconeRegleSpeBebe)),
    /**
     * Carried by Elfe, first of its four rules.
     */
    Initiative(ReglesSpecialesUtils.ID_REGLE_SPE_INIT, R.string.regle_spe_initiative_nom, R.string.regle_spe_initiative_nom_nohtml, R.string.regle_spe_initiative_details,
            Arrays.asList(R.string.regle_spe_initiative_nom_nohtml, R.string.regle_spe_initiative_resume_1), Collections.singletonList(TypeSprites.IconeRSInitiative)),
    /**
     * Carried by Elfe.
     */
    Rapide(ReglesSpecialesUtils.ID_REGLE_SPE_RAPIDE, R.string.regle_spe_rapide_nom, R.string.regle_spe_rapide_nom_nohtml, R.string.regle_spe_rapide_details,
            Arrays.asList(R.string.regle_spe_rapide_nom_nohtml, R.string.regle_spe_rapide_resume_1), Collections.singletonList(TypeSprites.IconeRSRapide)),
    /**
     * Carried by Nain.
     */
    CapacitesCerebrales(ReglesSpecialesUtils.ID_REGLE_SPE_CAPA_CEREBRALES, R.string.regle_spe_capacites_cerebrales_nom, R.string.regle_spe_capacites_cerebrales_nom_nohtml, R.string.regle_spe_capacites_cerebrales_details,
            Arrays.asList(R.string.regle_spe_capacites_cerebrales_nom_nohtml, R.string.regle_spe_capacites_cerebrales_resume_1), Collections.singletonList(TypeSprites.IconeRSCapaCerebrales)),
    /**
     * Carried by the Voleur race, first in its list; it shares its name with that race constant
     * and with its implementation class.
     */
    Voleur(ReglesSpecialesUtils.ID_REGLE_SPE_VOLEUR, R.string.regle_spe_voleur_nom, R.string.regle_spe_voleur_nom_nohtml, R.string.regle_spe_voleur_details,
            Arrays.asList(R.string.regle_spe_voleur_nom_nohtml, R.string.regle_spe_voleur_resume_1), Collections.singletonList(TypeSprites.IconeRegleSpeVoleur)),
    /**
     * Carried by Nain.
     */
    Desamorcage(ReglesSpecialesUtils.ID_REGLE_SPE_DESAMORCAGE, R.string.regle_spe_desamorcage_nom, R.string.regle_spe_desamorcage_nom_nohtml, R.string.regle_spe_desamorcage_details,
            Arrays.asList(R.string.regle_spe_desamorcage_nom_nohtml, R.string.regle_spe_desamorcage_resume_1), Collections.singletonList(TypeSprites.IconeRSDesamorcage)),
    /**
     * Carried by the Voleur race.
     */
    AttaqueDansLeDos(ReglesSpecialesUtils.ID_REGLE_SPE_ATT_DS_LE_DOS, R.string.regle_spe_attaque_dans_le_dos_nom, R.string.regle_spe_attaque_dans_le_dos_nom_nohtml, R.string.regle_spe_attaque_dans_le_dos_details,
            Arrays.asList(R.string.regle_spe_attaque_dans_le_dos_nom_nohtml, R.string.regle_spe_attaque_dans_le_dos_resume_1), Collections.singletonList(TypeSprites.IconeRSAttDsLeDos)),
    /**
     * Carried by Orc, last of its three rules.
     */
    PrefereTaperAAvancer(ReglesSpecialesUtils.ID_REGLE_SPE_PREFERE_TAPER, R.string.regle_spe_prefere_taper_nom, R.string.regle_spe_prefere_taper_nom_nohtml, R.string.regle_spe_prefere_taper_details,
            Arrays.asList(R.string.regle_spe_prefere_taper_nom_nohtml, R.string.regle_spe_prefere_taper_resume_1), Collections.singletonList(TypeSprites.IconeRSPrefereTaper)),
    /**
     * Carried by HommeLezard.
     */
    AttaqueEmpoisonnee(ReglesSpecialesUtils.ID_REGLE_SPE_ATT_POISON, R.string.regle_spe_attaque_empoisonnee_nom, R.string.regle_spe_attaque_empoisonnee_nom_nohtml, R.string.regle_spe_attaque_empoisonnee_details,
            Arrays.asList(R.string.regle_spe_attaque_empoisonnee_nom_nohtml, R.string.regle_spe_attaque_empoisonnee_resume_1), Collections.singletonList(TypeSprites.IconeRSAttEmpoisonnee)),
    /**
     * Carried by HommeBete.
     */
    AttaqueDeMorsure(ReglesSpecialesUtils.ID_REGLE_SPE_ATT_MORSURE, R.string.regle_spe_attaque_de_morsure_nom, R.string.regle_spe_attaque_de_morsure_nom_nohtml, R.string.regle_spe_attaque_de_morsure_details,
            Arrays.asList(R.string.regle_spe_attaque_de_morsure_nom_nohtml, R.string.regle_spe_attaque_de_morsure_resume_1), Collections.singletonList(TypeSprites.IconeRSAttDeMorsure)),
    /**
     * Carried by HommeBete, listed just before Infecte.
     */
    Pestifere(ReglesSpecialesUtils.ID_REGLE_SPE_PESTIFERE, R.string.regle_spe_pestifere_nom, R.string.regle_spe_pestifere_nom_nohtml, R.string.regle_spe_pestifere_details,
            Arrays.asList(R.string.regle_spe_pestifere_nom_nohtml, R.string.regle_spe_pestifere_resume_1), Collections.singletonList(TypeSprites.IconeRSPeste)),
    /**
     * Carried by HommeBete, last of its five rules.
     */
    Infecte(ReglesSpecialesUtils.ID_REGLE_SPE_INFECTE, R.string.regle_spe_infecte_nom, R.string.regle_spe_infecte_nom_nohtml, R.string.regle_spe_infecte_details,
            Arrays.asList(R.string.regle_spe_infecte_nom_nohtml, R.string.regle_spe_infecte_resume_1), Collections.singletonList(TypeSprites.IconeRSInfecte)),
    /**
     * Carried by Nain, last of its five rules.
     */
    Renforcement(ReglesSpecialesUtils.ID_REGLE_SPE_RENFORCEMENT, R.string.regle_spe_renforcement_nom, R.string.regle_spe_renforcement_nom_nohtml, R.string.regle_spe_renforcement_details,
            Arrays.asList(R.string.regle_spe_renforcement_nom_nohtml, R.string.regle_spe_renforcement_resume_1), Collections.singletonList(TypeSprites.IconeRSRenforcement)),
    /**
     * Carried by Gobelin, last of its five rules.
     */
    AimeLesCadeaux(ReglesSpecialesUtils.ID_REGLE_SPE_AIME_LES_KDOS, R.string.regle_spe_aime_les_kdos_nom, R.string.regle_spe_aime_les_kdos_nom_nohtml, R.string.regle_spe_aime_les_kdos_details,
            Arrays.asList(R.string.regle_spe_aime_les_kdos_nom_nohtml, R.string.regle_spe_aime_les_kdos_resume_1), Collections.singletonList(TypeSprites.IconeRSAimeLesCadeaux)),
    /**
     * No race lists it in RacePersonnage, so getListeReglesSpeDerniereVersionMoteur never returns
     * it. It enters peutUtiliserParchemin only through the chosen rules or a scroll's required or
     * bonus rule.
     */
    PiegesADoubleDetente(ReglesSpecialesUtils.ID_REGLE_SPE_PIEGES_DOUBLE_DETENTE, R.string.regle_spe_pieges_double_detente_nom, R.string.regle_spe_pieges_double_detente_nom_nohtml, R.string.regle_spe_pieges_double_detente_details,
            Arrays.asList(R.string.regle_spe_pieges_double_detente_nom_nohtml, R.string.regle_spe_pieges_double_detente_resume_1), Collections.singletonList(TypeSprites.IconeRSPiegeADoubleDetente)),
    /**
     * Carried by Nain, first of its five rules.
     */
    Lourd(ReglesSpecialesUtils.ID_REGLE_SPE_LOURD, R.string.regle_spe_lourd_nom, R.string.regle_spe_lourd_nom_nohtml, R.string.regle_spe_lourd_details,
            Arrays.asList(R.string.regle_spe_lourd_nom_nohtml, R.string.regle_spe_lourd_resume_1), Collections.singletonList(TypeSprites.IconeRSLourd)),
    /**
     * Carried by Orc, first of its three rules.
     */
    Costaud(ReglesSpecialesUtils.ID_REGLE_SPE_COSTAUD, R.string.regle_spe_costaud_nom, R.string.regle_spe_costaud_nom_nohtml, R.string.regle_spe_costaud_details,
            Arrays.asList(R.string.regle_spe_costaud_nom_nohtml, R.string.regle_spe_costaud_resume_1), Collections.singletonList(TypeSprites.IconeRSCostaud)),
    /**
     * Carried by Orc.
     */
    VitPourCogner(ReglesSpecialesUtils.ID_REGLE_SPE_VIT_POUR_COGNER, R.string.regle_spe_vit_pour_cogner_nom, R.string.regle_spe_vit_pour_cogner_nom_nohtml, R.string.regle_spe_vit_pour_cogner_details,
            Arrays.asList(R.string.regle_spe_vit_pour_cogner_nom_nohtml, R.string.regle_spe_vit_pour_cogner_resume_1), Collections.singletonList(TypeSprites.IconeRSVitPourCogner)),
    /**
     * Carried by Nain, while the similarly named CognerCaSurmotive belongs to HommeBete.
     */
    CognerCaMotive(ReglesSpecialesUtils.ID_REGLE_SPE_COGNER_CA_MOTIVE, R.string.regle_spe_cogner_ca_motive_nom, R.string.regle_spe_cogner_ca_motive_nom_nohtml, R.string.regle_spe_cogner_ca_motive_details,
            Arrays.asList(R.string.regle_spe_cogner_ca_motive_nom_nohtml, R.string.regle_spe_cogner_ca_motive_resume_1), Collections.singletonList(TypeSprites.IconeRSCognerCaMotive)),
    /**
     * Carried by HommeBete.
     */
    CognerCaSurmotive(ReglesSpecialesUtils.ID_REGLE_SPE_COGNER_CA_SURMOTIVE, R.string.regle_spe_cogner_ca_surmotive_nom, R.string.regle_spe_cogner_ca_surmotive_nom_nohtml, R.string.regle_spe_cogner_ca_surmotive_details,
            Arrays.asList(R.string.regle_spe_cogner_ca_surmotive_nom_nohtml, R.string.regle_spe_cogner_ca_surmotive_resume_1), Collections.singletonList(TypeSprites.IconeRSCognerCaSurmotive)),
    /**
     * Carried by Gobelin.
     */
    Peureux(ReglesSpecialesUtils.ID_REGLE_SPE_PEUREUX, R.string.regle_spe_peureux_nom, R.string.regle_spe_peureux_nom_nohtml, R.string.regle_spe_peureux_details,
            Arrays.asList(R.string.regle_spe_peureux_nom_nohtml, R.string.regle_spe_peureux_resume_1), Collections.singletonList(TypeSprites.IconeRSPeureux)),
    /**
     * Carried by Elfe.
     */
    Leger(ReglesSpecialesUtils.ID_REGLE_SPE_LEGER, R.string.regle_spe_leger_nom, R.string.regle_spe_leger_nom_nohtml, R.string.regle_spe_leger_details,
            Arrays.asList(R.string.regle_spe_leger_nom_nohtml, R.string.regle_spe_leger_resume_1), Collections.singletonList(TypeSprites.IconeRSLeger)),
    /**
     * Carried by HommeLezard, last of its three rules.
     */
    AffiniteAvecLesLances(ReglesSpecialesUtils.ID_REGLE_SPE_AFFINITE_AVEC_LES_LANCES, R.string.regle_spe_affinite_lances_nom, R.string.regle_spe_affinite_lances_nom_nohtml, R.string.regle_spe_affinite_lances_details,
            Arrays.asList(R.string.regle_spe_affinite_lances_nom_nohtml, R.string.regle_spe_affinite_lances_resume_1), Collections.singletonList(TypeSprites.IconeRSAffiniteLances)),
    /**
     * Carried by Elfe, last of its four rules.
     */
    Agile(ReglesSpecialesUtils.ID_REGLE_SPE_AGILE, R.string.regle_spe_agile_nom, R.string.regle_spe_agile_nom_nohtml, R.string.regle_spe_agile_details,
            Arrays.asList(R.string.regle_spe_agile_nom_nohtml, R.string.regle_spe_agile_resume_1), Collections.singletonList(TypeSprites.IconeRSAgile)),
    /**
     * Carried by Gobelin.
     */
    AffiniteAvecLesPieges(ReglesSpecialesUtils.ID_REGLE_SPE_AFFINITE_AVEC_LES_PIEGES, R.string.regle_spe_affinite_pieges_nom, R.string.regle_spe_affinite_pieges_nom_nohtml, R.string.regle_spe_affinite_pieges_details,
            Arrays.asList(R.string.regle_spe_affinite_pieges_nom_nohtml, R.string.regle_spe_affinite_pieges_resume_1), Collections.singletonList(TypeSprites.IconeRSAffinitePieges)),
    /**
     * Carried by Gobelin, first of its five rules; VicieuxHommeBete is a separate constant with
     * its own id and icon.
     */
    VicieuxGobelin(ReglesSpecialesUtils.ID_REGLE_SPE_VICIEUX_GOBELIN, R.string.regle_spe_vicieux_gobelin_nom, R.string.regle_spe_vicieux_gobelin_nom_nohtml, R.string.regle_spe_vicieux_gobelin_details,
            Arrays.asList(R.string.regle_spe_vicieux_gobelin_nom_nohtml, R.string.regle_spe_vicieux_gobelin_resume_1), Collections.singletonList(TypeSprites.IconeRSVicieuxGob)),
    /**
     * Carried by HommeLezard, first of its three rules.
     */
    PeauEcailleuse(ReglesSpecialesUtils.ID_REGLE_SPE_PEAU_ECAILLEUSE, R.string.regle_spe_peau_ecailleuse_nom, R.string.regle_spe_peau_ecailleuse_nom_nohtml, R.string.regle_spe_peau_ecailleuse_details,
            Arrays.asList(R.string.regle_spe_peau_ecailleuse_nom_nohtml, R.string.regle_spe_peau_ecailleuse_resume_1), Collections.singletonList(TypeSprites.IconeRSPeauEcailleuse)),
    /**
     * Carried by HommeBete, first of its five rules.
     */
    VicieuxHommeBete(ReglesSpecialesUtils.ID_REGLE_SPE_VICIEUX_HOMME_BETE, R.string.regle_spe_vicieux_homme_bete_nom, R.string.regle_spe_vicieux_homme_bete_nom_nohtml, R.string.regle_spe_vicieux_homme_bete_details,
            Arrays.asList(R.string.regle_spe_vicieux_homme_bete_nom_nohtml, R.string.regle_spe_vicieux_homme_bete_resume_1), Collections.singletonList(TypeSprites.IconeRSVicieuxHB)),
    /**
     * Carried by Gobelin.
     */
    SacAPieges(ReglesSpecialesUtils.ID_REGLE_SPE_SAC_A_PIEGES, R.string.regle_spe_sac_a_pieges_nom, R.string.regle_spe_sac_a_pieges_nom_nohtml, R.string.regle_spe_sac_a_pieges_details,
            Arrays.asList(R.string.regle_spe_sac_a_pieges_nom_nohtml, R.string.regle_spe_sac_a_pieges_resume_1), Collections.singletonList(TypeSprites.IconeRSSacAPiege)),
    /**
     * Like ProfilMixte and ProfilCogneur after it, no race lists it, so it reaches a character's
     * checks only through chosen rules or a scroll.
     */
    ProfilSprinteur(ReglesSpecialesUtils.ID_REGLE_SPE_PROFIL_SPRINTEUR, R.string.regle_spe_profil_sprinteur_nom, R.string.regle_spe_profil_sprinteur_nom_nohtml, R.string.regle_spe_profil_sprinteur_details,
            Arrays.asList(R.string.regle_spe_profil_sprinteur_nom_nohtml, R.string.regle_spe_profil_sprinteur_resume_1), Collections.singletonList(TypeSprites.IconeRSProfilSprinteur)),
    /**
     * Not listed by any race in RacePersonnage.
     */
    ProfilMixte(ReglesSpecialesUtils.ID_REGLE_SPE_PROFIL_MIXTE, R.string.regle_spe_profil_mixte_nom, R.string.regle_spe_profil_mixte_nom_nohtml, R.string.regle_spe_profil_mixte_details,
            Arrays.asList(R.string.regle_spe_profil_mixte_nom_nohtml, R.string.regle_spe_profil_mixte_resume_1), Collections.singletonList(TypeSprites.IconeRSProfilMixte)),
    /**
     * Not listed by any race in RacePersonnage.
     */
    ProfilCogneur(ReglesSpecialesUtils.ID_REGLE_SPE_PROFIL_COGNEUR, R.string.regle_spe_profil_cogneur_nom, R.string.regle_spe_profil_cogneur_nom_nohtml, R.string.regle_spe_profil_cogneur_details,
            Arrays.asList(R.string.regle_spe_profil_cogneur_nom_nohtml, R.string.regle_spe_profil_cogneur_resume_1), Collections.singletonList(TypeSprites.IconeRSProfilCogneur)),
    /**
     * Not listed by any race in RacePersonnage; it reaches peutUtiliserParchemin only through
     * chosen rules or a scroll.
     */
    MaitriseDeLAerodynamisme(ReglesSpecialesUtils.ID_REGLE_SPE_MAITRISE_DE_LAERODYNAMISME, R.string.regle_spe_aerodynamisme_nom, R.string.regle_spe_aerodynamisme_nom_nohtml, R.string.regle_spe_aerodynamisme_details,
            Arrays.asList(R.string.regle_spe_aerodynamisme_nom_nohtml, R.string.regle_spe_aerodynamisme_resume_1), Collections.singletonList(TypeSprites.IconeRSMaitriseDeLAerodynamisme)),
    /**
     * Carried by ElfeNoir together with PoignardDeSang and DeblocageCaliceDeSang, in that order.
     */
    PorteurDeCaliceDeSang(ReglesSpecialesUtils.ID_REGLE_SPE_PORTEUR_DE_CALICE_DE_SANG, R.string.regle_spe_calice_de_sang_nom, R.string.regle_spe_calice_de_sang_nom_nohtml, R.string.regle_spe_calice_de_sang_details,
            Arrays.asList(R.string.regle_spe_calice_de_sang_nom_nohtml, R.string.regle_spe_calice_de_sang_resume_1), Collections.singletonList(TypeSprites.IconeRSPorteurDeCaliceDeSang)),
    /**
     * Carried by ElfeNoir.
     */
    PoignardDeSang(ReglesSpecialesUtils.ID_REGLE_SPE_POIGNARD_DE_SANG, R.string.regle_spe_poignard_de_sang_nom, R.string.regle_spe_poignard_de_sang_nom_nohtml, R.string.regle_spe_poignard_de_sang_details,
            Arrays.asList(R.string.regle_spe_poignard_de_sang_nom_nohtml, R.string.regle_spe_poignard_de_sang_resume_1), Collections.singletonList(TypeSprites.IconeRSPoignardDeSang)),
    // Résumé sur 9 lignes : 0, 1 et 8 toujours affichées, 2 à 6 pour les niveaux 1 à 5 du calice,
    // 7 si aucun niveau n'est débloqué (cf. ReglesSpecialesUtils)
    DeblocageCaliceDeSang(ReglesSpecialesUtils.ID_REGLE_SPE_DEBLOCAGE_CALICE_DE_SANG, R.string.regle_spe_deblocage_calice_nom, R.string.regle_spe_deblocage_calice_nom_nohtml, R.string.regle_spe_deblocage_calice_details,
            Arrays.asList(R.string.regle_spe_deblocage_calice_nom_nohtml, R.string.regle_spe_deblocage_calice_resume_1, R.string.regle_spe_deblocage_calice_resume_2, R.string.regle_spe_deblocage_calice_resume_3, R.string.regle_spe_deblocage_calice_resume_4, R.string.regle_spe_deblocage_calice_resume_5, R.string.regle_spe_deblocage_calice_resume_6, R.string.regle_spe_deblocage_calice_resume_7, R.string.regle_spe_deblocage_calice_resume_8),
            Collections.singletonList(TypeSprites.IconeRSDeblocagesCaliceDeSang)),
    /**
     * Carried by the Voleur race, last of its three rules.
     */
    MaitriseDesRaccourcis(ReglesSpecialesUtils.ID_REGLE_SPE_MAITRISE_DES_RACCOURCIS, R.string.regle_spe_maitrise_raccourcis_nom, R.string.regle_spe_maitrise_raccourcis_nom_nohtml, R.string.regle_spe_maitrise_raccourcis_details,
            Arrays.asList(R.string.regle_spe_maitrise_raccourcis_nom_nohtml, R.string.regle_spe_maitrise_raccourcis_resume_1), Collections.singletonList(TypeSprites.IconeRSMaitriseDesRaccourcis)),
    /**
     * Carried by Magicien, listed after its two wand rules.
     */
    BuveurDePotionMagique(ReglesSpecialesUtils.ID_REGLE_SPE_BUVEUR_DE_POTION_MAGIQUE, R.string.regle_spe_buveur_de_potion_nom, R.string.regle_spe_buveur_de_potion_nom_nohtml, R.string.regle_spe_buveur_de_potion_details,
            Arrays.asList(R.string.regle_spe_buveur_de_potion_nom_nohtml, R.string.regle_spe_buveur_de_potion_resume_1), Collections.singletonList(TypeSprites.IconeRSBuveurDePotionMagique));

    /**
     * Looked up by fromId, which returns the first constant with a matching id, so ids must be
     * unique.
     */
    int id;
    /**
     * The same plain-text name is also the first summary line of every constant.
     */
    int resIdNoHtml;
    // nom (html) puis détails (html)
    List<Integer> resDetails;
    // lignes affichées dans la console de jeu
    List<Integer> resDetailsResume;
    // icônes dans l'ordre des infos calculées par ReglesSpecialesUtils.calculerInfosReglesSpeJoueur
    List<TypeSprites> typesSprites;

    /**
     * resIdNom is not kept in a field of its own and is only reachable as the first item of
     * resDetails. Both lists are stored as passed; since Arrays.asList, singletonList and nCopies
     * build fixed-size lists, add on them throws UnsupportedOperationException.
     */
    ReglesSpeciales(int id, int resIdNom, int resIdNoHtml, int resIdDetails, List<Integer> resDetailsResume, List<TypeSprites> typesSprites) {
        this.id = id;
        this.resIdNoHtml = resIdNoHtml;
        // Always exactly two items, name then details; detailsPersonnage appends both, each
        // followed by two breaks.
        this.resDetails = Arrays.asList(resIdNom, resIdDetails);
        this.resDetailsResume = resDetailsResume;
        this.typesSprites = typesSprites;
    }

    public int getId() {
        return id;
    }

    public int getResIdNoHtml() {
        return resIdNoHtml;
    }

    public List<Integer> getResDetails() {
        return resDetails;
    }

    public List<Integer> getResDetailsResume() {
        return resDetailsResume;
    }

    // Règle obtenue en bonus (choix polyvalent de l'humain) : nom puis détails
    public List<Integer> getResDetailsRegleBonus() {
        // Returns the same list instance as getResDetails.
        return resDetails;
    }

    public List<TypeSprites> getTypesSprites() {
        return typesSprites;
    }

    // null si l'ID ne correspond à aucune règle
    public static ReglesSpeciales fromId(int idRegleSpe) {
        // Linear scan in declaration order over all constants.
        for (ReglesSpeciales regleSpe : ReglesSpeciales.values()) {
            if (regleSpe.id == idRegleSpe) {
                return regleSpe;
            }
        }
        return null;
    }
}
