/*
 * Resolves image names found in HTML text to bundled drawable resources so that styled text can
 * show inline icons. A static table maps each accepted file name to a resource id. getDrawable
 * looks the name up, loads the drawable through the Context given at construction, and sizes it to
 * 40 percent of its intrinsic size. A separate static helper computes and caches a pixel height
 * from the UIdefaultData density, and getDrawable does not use that height.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.alvabex.fantasyracing.R;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements Html.ImageGetter, so an instance is handed to the Html parser, which calls
 * getDrawable with the src value of each img tag it meets.
 */
public class LocalImageGetter implements Html.ImageGetter {
	/**
	 * Cached result of getImgHeightOnScreenPx; zero means not yet computed, since a static int
	 * starts at zero.
	 */
	static private int IMG_HEIGHT_ON_SCREEN_PX;
	
	/**
	 * Computes the height on the first call and reuses it afterwards. Example: with density 2.0 it
	 * stores Math.round(102.0) = 102, and with density 1.5 the value 76.5 rounds to 77. If the
	 * product rounds to 0, the zero check stays true and the value is recomputed on every call.
	 */
	public static int getImgHeightOnScreenPx(){
		if(IMG_HEIGHT_ON_SCREEN_PX == 0)
			IMG_HEIGHT_ON_SCREEN_PX = Math.round(51 * UIdefaultData.density);
		return IMG_HEIGHT_ON_SCREEN_PX;
	}
	
	
	
	/**
	 * Used only to reach the app resources in getDrawable, and held for the whole lifetime of this
	 * getter.
	 */
	private Context context;
	/**
	 * Built once when the class loads, by an anonymous HashMap subclass whose instance initializer
	 * runs every put below, and shared by all getters. Keys are exact src strings, case and
	 * extension included, and any string not listed yields no image. If a key were put twice, the
	 * later put would replace the earlier value.
	 */
	private static Map<String, Integer> mapDrawable = new HashMap<String, Integer>(){{
		put("alice.png", R.drawable.alice);
		put("bob.png", R.drawable.bob);
		put("fight_left.png", R.drawable.fight_left);
		put("fight_right.png", R.drawable.fight_right);
		// Many entries come in pairs: a plain name and the same name with
		// _baselined_for_html_text, each given its own resource id, so HTML text can ask for
		// either form by src.
		put("rs_pestifere.png", R.drawable.rs_pestifere);
		put("rs_pestifere_baselined_for_html_text.png", R.drawable.rs_pestifere_baselined_for_html_text);
		put("rs_bag_tp.png", R.drawable.rs_bag_tp);
		put("rs_bag_tp_baselined_for_html_text.png", R.drawable.rs_bag_tp_baselined_for_html_text);
		put("rs_bag_feu.png", R.drawable.rs_bag_feu);
		put("rs_bag_feu_baselined_for_html_text.png", R.drawable.rs_bag_feu_baselined_for_html_text);
		put("rs_att_ds_le_dos.png", R.drawable.rs_att_ds_le_dos);
		put("rs_att_ds_le_dos_baselined_for_html_text.png", R.drawable.rs_att_ds_le_dos_baselined_for_html_text);
		put("rs_att_morsure.png", R.drawable.rs_att_morsure);
		put("rs_att_morsure_baselined_for_html_text.png", R.drawable.rs_att_morsure_baselined_for_html_text);
		put("rs_att_poison.png", R.drawable.rs_att_poison);
		put("rs_att_poison_baselined_for_html_text.png", R.drawable.rs_att_poison_baselined_for_html_text);
		put("rs_capa_cerebrales.png", R.drawable.rs_capa_cerebrales);
		put("rs_capa_cerebrales_baselined_for_html_text.png", R.drawable.rs_capa_cerebrales_baselined_for_html_text);
		put("rs_desamorcage.png", R.drawable.rs_desamorcage);
		put("rs_desamorcage_baselined_for_html_text.png", R.drawable.rs_desamorcage_baselined_for_html_text);
		put("rs_init.png", R.drawable.rs_init);
		put("rs_init_baselined_for_html_text.png", R.drawable.rs_init_baselined_for_html_text);
		put("rs_piege_double_detente.png", R.drawable.rs_piege_double_detente);
		put("rs_piege_double_detente_baselined_for_html_text.png", R.drawable.rs_piege_double_detente_baselined_for_html_text);
		put("rs_rapide.png", R.drawable.rs_rapide_baselined_for_html_text);
		put("rs_rapide_baselined_for_html_text.png", R.drawable.rs_rapide);
		put("rs_prefere_taper.png", R.drawable.rs_prefere_taper);
		put("rs_prefere_taper_baselined_for_html_text.png", R.drawable.rs_prefere_taper_baselined_for_html_text);
		put("rs_infecte.png", R.drawable.rs_infecte);
		put("rs_infecte_baselined_for_html_text.png", R.drawable.rs_infecte_baselined_for_html_text);
		
		put("rs_renforcement.png", R.drawable.rs_renforcement);
		put("rs_renforcement_baselined_for_html_text.png", R.drawable.rs_renforcement_baselined_for_html_text);
		put("rs_aime_les_kdos.png", R.drawable.rs_aime_les_kdos);
		put("rs_aime_les_kdos_baselined_for_html_text.png", R.drawable.rs_aime_les_kdos_baselined_for_html_text);
		put("rs_bebe.png", R.drawable.rs_bebe);
		put("rs_bebe_baselined_for_html_text.png", R.drawable.rs_bebe_baselined_for_html_text);
		put("rs_bebe_bib.png", R.drawable.rs_bebe_bib);
		put("rs_bebe_bib_baselined_for_html_text.png", R.drawable.rs_bebe_bib_baselined_for_html_text);
		put("rs_bebe_crotte.png", R.drawable.rs_bebe_crotte);
		put("rs_bebe_crotte_baselined_for_html_text.png", R.drawable.rs_bebe_crotte_baselined_for_html_text);
		put("rs_bebe_dodo.png", R.drawable.rs_bebe_dodo);
		put("rs_bebe_dodo_baselined_for_html_text.png", R.drawable.rs_bebe_dodo_baselined_for_html_text);
		put("rs_bebe_pleurs.png", R.drawable.rs_bebe_pleurs);
		put("rs_bebe_pleurs_baselined_for_html_text.png", R.drawable.rs_bebe_pleurs_baselined_for_html_text);
		put("rs_vit_pour_cogner.png", R.drawable.rs_vit_pour_cogner);
		put("rs_vit_pour_cogner_baselined_for_html_text.png", R.drawable.rs_vit_pour_cogner_baselined_for_html_text);
		put("rs_costaud.png", R.drawable.rs_costaud);
		put("rs_costaud_baselined_for_html_text.png", R.drawable.rs_costaud_baselined_for_html_text);
		put("rs_lourd.png", R.drawable.rs_lourd);
		put("rs_lourd_baselined_for_html_text.png", R.drawable.rs_lourd_baselined_for_html_text);
		put("rs_cogner_ca_motive.png", R.drawable.rs_cogner_ca_motive);
		put("rs_cogner_ca_motive_baselined_for_html_text.png", R.drawable.rs_cogner_ca_motive_baselined_for_html_text);
		put("rs_cogner_ca_surmotive.png", R.drawable.rs_cogner_ca_surmotive);
		put("rs_cogner_ca_surmotive_baselined_for_html_text.png", R.drawable.rs_cogner_ca_surmotive_baselined_for_html_text);
		put("rs_peureux.png", R.drawable.rs_peureux);
		put("rs_peureux_baselined_for_html_text.png", R.drawable.rs_peureux_baselined_for_html_text);
		put("rs_voleur.png", R.drawable.rs_voleur);
		put("rs_voleur_baselined_for_html_text.png", R.drawable.rs_voleur_baselined_for_html_text);
		put("rs_leger.png", R.drawable.rs_leger);
		put("rs_leger_baselined_for_html_text.png", R.drawable.rs_leger_baselined_for_html_text);
		put("rs_affinite_avec_les_lances.png", R.drawable.rs_affinite_avec_les_lances);
		put("rs_affinite_avec_les_lances_baselined_for_html_text.png", R.drawable.rs_affinite_avec_les_lances_baselined_for_html_text);
		put("rs_agile.png", R.drawable.rs_agile);
		put("rs_agile_baselined_for_html_text.png", R.drawable.rs_agile_baselined_for_html_text);
		put("rs_affinite_avec_les_pieges.png", R.drawable.rs_affinite_avec_les_pieges);
		put("rs_affinite_avec_les_pieges_baselined_for_html_text.png", R.drawable.rs_affinite_avec_les_pieges_baselined_for_html_text);
		put("rs_sac_a_pieges.png", R.drawable.rs_sac_a_pieges);
		put("rs_sac_a_pieges_baselined_for_html_text.png", R.drawable.rs_sac_a_pieges_baselined_for_html_text);
		put("rs_vicieux.png", R.drawable.rs_vicieux);
		put("rs_vicieux_baselined_for_html_text.png", R.drawable.rs_vicieux_baselined_for_html_text);
		put("rs_vicieux_hb.png", R.drawable.rs_vicieux_hb_baselined_for_html_text);
		put("rs_vicieux_hb_baselined_for_html_text.png", R.drawable.rs_vicieux_hb);
		put("rs_peau_ecailleuse.png", R.drawable.rs_peau_ecailleuse);
		put("rs_peau_ecailleuse_baselined_for_html_text.png", R.drawable.rs_peau_ecailleuse_baselined_for_html_text);
		put("rs_profil_cogneur.png", R.drawable.rs_profil_cogneur);
		put("rs_profil_cogneur_baselined_for_html_text.png", R.drawable.rs_profil_cogneur_baselined_for_html_text);
		put("rs_profil_mixte.png", R.drawable.rs_profil_mixte);
		put("rs_profil_mixte_baselined_for_html_text.png", R.drawable.rs_profil_mixte_baselined_for_html_text);
		put("rs_profil_sprinteur.png", R.drawable.rs_profil_sprinteur);
		put("rs_profil_sprinteur_baselined_for_html_text.png", R.drawable.rs_profil_sprinteur_baselined_for_html_text);
		put("rs_maitrise_aerodynamisme.png", R.drawable.rs_maitrise_aerodynamisme);
		put("rs_maitrise_aerodynamisme_baselined_for_html_text.png", R.drawable.rs_maitrise_aerodynamisme_baselined_for_html_text);
		// The key and the resource name differ here. This key and rs_deblocage_calice_de_sang.png
		// below both resolve to the same rs_calice_de_sang drawable, and their baselined forms
		// likewise share one resource.
		put("rs_porteur_de_calice_de_sang.png", R.drawable.rs_calice_de_sang);
		put("rs_porteur_de_calice_de_sang_baselined_for_html_text.png", R.drawable.rs_calice_de_sang_baselined_for_html_text);
		put("rs_poignard_de_sang.png", R.drawable.rs_poignard_de_sang);
		put("rs_poignard_de_sang_baselined_for_html_text.png", R.drawable.rs_poignard_de_sang_baselined_for_html_text);
		put("rs_deblocage_calice_de_sang.png", R.drawable.rs_calice_de_sang);
		put("rs_deblocage_calice_de_sang_baselined_for_html_text.png", R.drawable.rs_calice_de_sang_baselined_for_html_text);
		put("rs_maitrise_des_raccourcis.png", R.drawable.rs_maitrise_des_raccourcis);
		put("rs_maitrise_des_raccourcis_baselined_for_html_text.png", R.drawable.rs_maitrise_des_raccourcis_baselined_for_html_text);
		put("rs_buveur_de_potion_magique.png", R.drawable.rs_buveur_de_potion_magique);
		put("rs_buveur_de_potion_magique_baselined_for_html_text.png", R.drawable.rs_buveur_de_potion_magique_baselined_for_html_text);
		
		
		
		// Among the obj_ entries only obj_piece has both a plain and a baselined key, and
		// obj_tas_pieces exists only in its baselined form, so a src naming obj_tas_pieces.png
		// returns null.
		put("obj_anneau_feu.png", R.drawable.obj_anneau_feu);
		put("obj_anneau_foudre.png", R.drawable.obj_anneau_foudre);
		put("obj_hache.png", R.drawable.obj_hache);
		put("obj_lance.png", R.drawable.obj_lance);
		put("obj_piege.png", R.drawable.obj_piege);
		put("obj_trefle.png", R.drawable.obj_trefle);
		put("obj_bouclier.png", R.drawable.obj_bouclier);
		put("obj_piece.png", R.drawable.obj_piece);
		put("obj_piece_baselined_for_html_text.png", R.drawable.obj_piece_baselined_for_html_text);
		put("obj_tas_pieces_baselined_for_html_text.png", R.drawable.obj_tas_pieces_baselined_for_html_text);
		put("obj_bouteille.png", R.drawable.obj_bouteille);
		put("obj_seringue.png", R.drawable.obj_seringue);
		put("obj_bag_feu.png", R.drawable.obj_bag_feu);
		put("obj_bag_tp.png", R.drawable.obj_bag_tp);
		put("obj_crotte.png", R.drawable.obj_crotte);
		put("obj_etoile_lancer.png", R.drawable.obj_etoile_lancer);
		put("obj_calice_niv1.png", R.drawable.obj_calice_niv1);
		put("obj_calice_niv2.png", R.drawable.obj_calice_niv2);
		put("obj_calice_niv3.png", R.drawable.obj_calice_niv3);
		put("obj_calice_niv4.png", R.drawable.obj_calice_niv4);
		put("obj_calice_niv5.png", R.drawable.obj_calice_niv5);
		put("obj_potion_de_recharge.png", R.drawable.obj_potion_de_recharge);
		put("ic_transport_gratuit.png", R.drawable.ic_transport_gratuit);
		put("ic_util_gratuite.png", R.drawable.ic_util_gratuite);
		
		
		// Entries with the de_ prefix have no baselined variants, and each maps to the resource of
		// the same name.
		put("de_comb_defaite.png", R.drawable.de_comb_defaite);
		put("de_comb_vict_simple.png", R.drawable.de_comb_vict_simple);
		put("de_comb_vict_ecra.png", R.drawable.de_comb_vict_ecra);
		put("de_vol_icone.png", R.drawable.de_vol_icone);
		put("de_vol_echec.png", R.drawable.de_vol_echec);
		put("de_vol_reussite.png", R.drawable.de_vol_reussite);
		
		
		put("ic_parch_buccolique.png", R.drawable.ic_parch_buccolique);
		put("ic_parch_cerebral.png", R.drawable.ic_parch_cerebral);
		put("ic_parch_ingenierie.png", R.drawable.ic_parch_ingenierie);
		put("ic_parch_pleutres.png", R.drawable.ic_parch_pleutres);
		put("ic_parch_pointu.png", R.drawable.ic_parch_pointu);
		put("ic_parch_triche.png", R.drawable.ic_parch_triche);
		put("ic_parch_investissement.png", R.drawable.ic_parch_investissement);
		put("ic_parch_aerodynamique.png", R.drawable.ic_parch_aerodynamique);
		put("ic_parch_a_boire.png", R.drawable.ic_parch_a_boire);
		
		

		// These keys keep the bonusmlaus spelling of the resource names, so a src must use that
		// exact spelling to match.
		put("ic_bonusmlaus_aucun.png", R.drawable.ic_bonusmlaus_aucun);
		put("ic_bonusmlaus_malus_1.png", R.drawable.ic_bonusmlaus_malus_1);
		put("ic_bonusmlaus_malus_2.png", R.drawable.ic_bonusmlaus_malus_2);
		put("ic_bonusmlaus_bonus_1.png", R.drawable.ic_bonusmlaus_bonus_1);
		put("ic_bonusmlaus_bonus_2.png", R.drawable.ic_bonusmlaus_bonus_2);
		
		

		put("ic_combat.png", R.drawable.ic_combat);
		put("ic_petit_choc.png", R.drawable.ic_petit_choc);
		put("ic_gros_choc.png", R.drawable.ic_gros_choc);
		put("combat_empoisonnement_subi.png", R.drawable.combat_empoisonnement_subi);
		put("combat_empoisonnement_reussi.png", R.drawable.combat_empoisonnement_reussi);
		put("ic_util_bouclier.png", R.drawable.ic_util_bouclier);
		put("combat_init.png", R.drawable.combat_init);
		put("combat_epees.png", R.drawable.combat_epees);
		put("combat_att_morsure.png", R.drawable.combat_att_morsure);
		put("combat_att_empoisonnee.png", R.drawable.combat_att_empoisonnee);
		put("combat_att_ds_le_dos.png", R.drawable.combat_att_ds_le_dos);
		put("botte.png", R.drawable.botte);
		put("ic_trefle.png", R.drawable.ic_trefle);

		// The icone_ keys are separate from the ic_ and obj_ keys above; for example,
		// icone_piece.png and obj_piece.png map to different resources.
		put("icone_bas.png", R.drawable.icone_bas);
		put("icone_droite.png", R.drawable.icone_droite);
		put("icone_gauche.png", R.drawable.icone_gauche);
		put("icone_haut.png", R.drawable.icone_haut);
		put("icone_crotte.png", R.drawable.icone_crotte);
		put("icone_piege.png", R.drawable.icone_piege);
		put("icone_piege_infecte.png", R.drawable.icone_piege_infecte);
		put("icone_raccourci.png", R.drawable.icone_raccourci);
		put("icone_rocher.png", R.drawable.icone_rocher);
		put("icone_trou.png", R.drawable.icone_trou);
		put("icone_mur.png", R.drawable.icone_mur);
		put("icone_piege_desamorcable.png", R.drawable.icone_piege_desamorcable);
		put("icone_piece.png", R.drawable.icone_piece);
		put("icone_aime_les_cadeaux.png", R.drawable.icone_aime_les_cadeaux);
		
		put("ic_couronne.png", R.drawable.ic_couronne);
		// empty.png and empty_big.png resolve to real resources, unlike unlisted names, which make
		// getDrawable return null.
		put("empty.png", R.drawable.empty);
		put("empty_big.png", R.drawable.empty_big);
		
		put("ic_drapeau.png", R.drawable.ic_drapeau);
		// From here on several keys point at resources with other names, such as ic_victoires.png
		// resolving to ic_premier, so renaming a resource means finding its key by value, not by
		// name.
		put("ic_moitier_clsst.png", R.drawable.ic_nb_prem_moities);
		put("ic_pc.png", R.drawable.ic_nb_pc);
		put("ic_tours.png", R.drawable.ic_tours);
		put("ic_victoires.png", R.drawable.ic_premier);
		put("ic_clock_small.png", R.drawable.ic_clock_small);
		
		put("ic_classt_down.png", R.drawable.ic_classt_down);
		put("ic_classt_up.png", R.drawable.ic_classt_up);
		put("ic_classt_no_mvt.png", R.drawable.ic_classt_no_mvt);
		
		// The next ten keys omit the _small suffix that each of their resources carries.
		put("ic_details_res_partie_bouclier.png", R.drawable.ic_details_res_partie_bouclier_small);
		put("ic_details_res_partie_cases_parcourues.png", R.drawable.ic_details_res_partie_cases_parcourues_small);
		put("ic_details_res_partie_combat.png", R.drawable.ic_details_res_partie_combat_small);
		put("ic_details_res_partie_chute_trou.png", R.drawable.ic_details_res_partie_chute_trou_small);
		put("ic_details_res_partie_foudroiement.png", R.drawable.ic_details_res_partie_foudroiement_small);
		put("ic_details_res_partie_details_objets.png", R.drawable.ic_details_res_partie_details_objets_small);
		put("ic_details_res_partie_gros_choc.png", R.drawable.ic_details_res_partie_gros_choc_small);
		put("ic_details_res_partie_petit_choc.png", R.drawable.ic_details_res_partie_petit_choc_small);
		put("ic_details_res_partie_regles_spe.png", R.drawable.ic_details_res_partie_regles_spe_small);
		put("ic_details_res_partie_tours_de_piste.png", R.drawable.ic_details_res_partie_tours_de_piste_small);
		put("ic_fleche_promo.png", R.drawable.ic_fleche_promo);
		put("ic_sablier_baselined_for_html_text.png", R.drawable.ic_sablier_baselined_for_html_text);
	}};
	
	/**
	 * Stores the Context only; no resource is loaded until getDrawable runs.
	 */
	public LocalImageGetter(Context context) {
		this.context = context;
			
	}
	
	@Override
	public Drawable getDrawable(String source) {
		// A source missing from the table, including null, makes the method return null. The check
		// also stops the unboxing on the next line from throwing on a missing key.
		if(mapDrawable.containsKey(source) == false)
			return null;
		int drawableSourcedInt = mapDrawable.get(source);
		// Resolves the resource id through the Context's Resources; an id with no matching
		// resource would throw Resources.NotFoundException here.
		Drawable d = context.getResources().getDrawable(drawableSourcedInt);
		// Bounds must be set because the text span draws the drawable within them. Here they start
		// at 0,0 and cover 40 percent of the intrinsic size, truncated by the int cast. Example: a
		// 120 by 99 px image gets bounds 48 by 39, since 99 * 0.4 = 39.6 becomes 39.
		d.setBounds(0, 0, (int)(d.getIntrinsicWidth()*0.4f), (int)(d.getIntrinsicHeight()*0.4f));
		return d;
	}
}
