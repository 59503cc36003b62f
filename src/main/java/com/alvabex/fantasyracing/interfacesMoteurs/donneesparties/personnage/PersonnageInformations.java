/*
 * Catalogues the playable races: their name, detail text and combat image resources, and their
 * special rules with the engine version range in which each applies. It also creates the matching
 * Personnage implementation for a race id and an engine version. It decides whether a scroll can
 * be used by comparing the scroll's required and bonus rules with the race's rules at the latest
 * engine version and with the rules already chosen. Races are looked up by id or by displayed
 * name, and those lookups return null when nothing matches.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage;

import android.content.Context;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.cloud.achats.InfosParchemins;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.BebeHybride;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.Elfe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.ElfeNoir;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.Gobelin;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.HommeBete;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.HommeLezard;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.Humain;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.Magicien;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.Nain;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.Orc;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations.Voleur;

import java.util.ArrayList;
import java.util.List;

// Catalogue des personnages : race, règles spéciales par version du moteur, création du personnage
public class PersonnageInformations {

    // L'ID d'une race est aussi son index dans la liste des personnages autorisés d'une partie
    public enum RacePersonnage {
        /**
         * Ids run 0 to 10 in declaration order, but getFromId matches the id field, not ordinal(),
         * so ids must stay unique even if constants are reordered.
         */
        Nain(0, R.string.personnage_nain, R.string.personnage_nain_details, R.drawable.perso_combat_nain,
                ReglesSpeciales.Lourd, ReglesSpeciales.Desamorcage, ReglesSpeciales.CapacitesCerebrales,
                ReglesSpeciales.CognerCaMotive, ReglesSpeciales.Renforcement),
        Orc(1, R.string.personnage_orc, R.string.personnage_orc_details, R.drawable.perso_combat_orc,
                ReglesSpeciales.Costaud, ReglesSpeciales.VitPourCogner, ReglesSpeciales.PrefereTaperAAvancer),
        // L'humain n'a pas de règle propre : il en choisit une (choix polyvalent)
        Humain(2, R.string.personnage_humain, R.string.personnage_humain_details, R.drawable.perso_combat_humain),
        HommeBete(3, R.string.personnage_homme_bete, R.string.personnage_homme_bete_details, R.drawable.perso_combat_hommebete,
                ReglesSpeciales.VicieuxHommeBete, ReglesSpeciales.AttaqueDeMorsure, ReglesSpeciales.CognerCaSurmotive,
                ReglesSpeciales.Pestifere, ReglesSpeciales.Infecte),
        Elfe(4, R.string.personnage_elfe, R.string.personnage_elfe_details, R.drawable.perso_combat_elfe,
                ReglesSpeciales.Initiative, ReglesSpeciales.Rapide, ReglesSpeciales.Leger, ReglesSpeciales.Agile),
        Gobelin(5, R.string.personnage_gobelin, R.string.personnage_gobelin_details, R.drawable.perso_combat_gob,
                ReglesSpeciales.VicieuxGobelin, ReglesSpeciales.SacAPieges, ReglesSpeciales.AffiniteAvecLesPieges,
                ReglesSpeciales.Peureux, ReglesSpeciales.AimeLesCadeaux),
        Magicien(6, R.string.personnage_magicien, R.string.personnage_magicien_details, R.drawable.perso_combat_magicienne,
                ReglesSpeciales.PorteurDeBaguetteDeFeu, ReglesSpeciales.PorteurDeBaguetteDeTp, ReglesSpeciales.BuveurDePotionMagique),
        /**
         * Its only rule is Bebe, the one ReglesSpeciales entry that carries four icons.
         */
        BebeHybride(7, R.string.personnage_bebe_hybride, R.string.personnage_bebe_hybride_details, R.drawable.perso_combat_bebe,
                ReglesSpeciales.Bebe),
        Voleur(8, R.string.personnage_voleur, R.string.personnage_voleur_details, R.drawable.perso_combat_voleur,
                ReglesSpeciales.Voleur, ReglesSpeciales.AttaqueDansLeDos, ReglesSpeciales.MaitriseDesRaccourcis),
        HommeLezard(9, R.string.personnage_homme_lezard, R.string.personnage_homme_lezard_details, R.drawable.perso_combat_lezard,
                ReglesSpeciales.PeauEcailleuse, ReglesSpeciales.AttaqueEmpoisonnee, ReglesSpeciales.AffiniteAvecLesLances),
        /**
         * Last race; getFromRaceId reaches it through the default branch of its switch.
         */
        ElfeNoir(10, R.string.personnage_elfe_noir, R.string.personnage_elfe_noir_details, R.drawable.perso_combat_elfe_noir,
                ReglesSpeciales.PorteurDeCaliceDeSang, ReglesSpeciales.PoignardDeSang, ReglesSpeciales.DeblocageCaliceDeSang);

        int id;
        int resIdNomPerso;
        int resIdDetailsPerso;
        int resIdImgPoseCombat;
        // règles spéciales avec les versions du moteur (incluses) entre lesquelles elles s'appliquent
        List<Pair<Pair<Integer, Integer>, ReglesSpeciales>> listeReglesSpe = new ArrayList<>();

        /**
         * Every rule passed here gets the range from V1's id to Integer.MAX_VALUE, so as built
         * each rule applies from V1 on with no end version. A narrower range can only come from
         * editing the list afterwards.
         */
        RacePersonnage(int id, int resIdNomPerso, int resIdDetailsPerso, int resIdImgPoseCombat, ReglesSpeciales... reglesSpe) {
            this.id = id;
            this.resIdNomPerso = resIdNomPerso;
            this.resIdDetailsPerso = resIdDetailsPerso;
            this.resIdImgPoseCombat = resIdImgPoseCombat;
            for (ReglesSpeciales regleSpe : reglesSpe) {
                // Integer.MAX_VALUE serves as an inclusive upper bound that no version id can
                // exceed.
                listeReglesSpe.add(new Pair<>(new Pair<>(VersionsMoteurDeJeu.VersionsMoteur.V1.getId(), Integer.MAX_VALUE), regleSpe));
            }
        }

        public int getId() {
            return id;
        }

        public int getResIdNomPerso() {
            return resIdNomPerso;
        }

        public int getResIdDetailsPerso() {
            return resIdDetailsPerso;
        }

        /**
         * Returns the race's own list, not a copy, so a change made through it affects every later
         * lookup for that race.
         */
        public List<Pair<Pair<Integer, Integer>, ReglesSpeciales>> getListeReglesSpe() {
            return listeReglesSpe;
        }

        /**
         * Keeps the race's rule order. A rule whose range is V1 to MAX_VALUE is kept whenever the
         * latest version id is at least V1's id.
         */
        public List<ReglesSpeciales> getListeReglesSpeDerniereVersionMoteur() {
            int derniereVersion = VersionsMoteurDeJeu.getDerniereVersion().getId();
            List<ReglesSpeciales> reglesSpe = new ArrayList<>();
            for (Pair<Pair<Integer, Integer>, ReglesSpeciales> infosRegleSpe : listeReglesSpe) {
                // Both bounds are inclusive: a range such as [2, 3] keeps the rule when the latest
                // version id is 2 or 3, and drops it for 1 or 4.
                if (derniereVersion >= infosRegleSpe.first.first && derniereVersion <= infosRegleSpe.first.second) {
                    reglesSpe.add(infosRegleSpe.second);
                }
            }
            return reglesSpe;
        }

        // null si l'ID ne correspond à aucune race
        public static RacePersonnage getFromId(int idRace) {
            for (RacePersonnage racePersonnage : RacePersonnage.values()) {
                if (racePersonnage.id == idRace) {
                    return racePersonnage;
                }
            }
            return null;
        }

        // Race dont le nom affiché est le libellé donné, null sinon
        public static RacePersonnage getFromString(Context context, String libelle) {
            for (RacePersonnage racePersonnage : RacePersonnage.values()) {
                // Compares with names resolved in the context's current locale, so a label saved
                // in another language matches nothing and yields null.
                if (context.getString(racePersonnage.resIdNomPerso).equals(libelle)) {
                    return racePersonnage;
                }
            }
            return null;
        }

        public static int getResIdImgPoseCombat(RacePersonnage racePersonnage) {
            // Dereferences its argument, so a null race throws NullPointerException.
            return racePersonnage.resIdImgPoseCombat;
        }

        // Détails (html) du personnage suivis de ceux de ses règles spéciales
        public static String detailsPersonnage(Context context, RacePersonnage racePersonnage) {
            // Starts with the race text. For each rule it then appends the HTML name and then the
            // HTML details, each followed by two breaks. For example, Orc gives its text plus 3
            // rules × 2 strings = 6 appended pieces. Humain, with no rules, returns only its own
            // text. Rules come in the race's order, so Magicien shows its fire-wand rule before
            // its teleport-wand rule.
            StringBuilder details = new StringBuilder(context.getString(racePersonnage.resIdDetailsPerso));
            for (ReglesSpeciales regleSpe : racePersonnage.getListeReglesSpeDerniereVersionMoteur()) {
                for (Integer resId : regleSpe.getResDetails()) {
                    details.append(context.getString(resId)).append("<br/><br/>");
                }
            }
            return details.toString();
        }
    }

    /**
     * Outcomes of a scroll usability check; Aucune means the scroll can be used.
     */
    public enum RaisonUtilisationParcheminImpossible {
        Aucune,
        PasAssezDExemplaire,
        DoitPossederUneRegleSpeciale,
        RegleSpePossedeParLePersonnage,
        RegleSpeBonusGagnee
    }

    // null si l'ID ne correspond à aucune race
    public static Personnage getFromRaceId(int idRace, int versionMoteur) {
        // An unknown id returns null here, so the switch below only ever sees a real race.
        RacePersonnage racePersonnage = RacePersonnage.getFromId(idRace);
        if (racePersonnage == null) {
            return null;
        }
        // Each case builds the implementation class of the same name with the given engine
        // version. A race added to the enum without its own case falls into the default branch and
        // is built as an ElfeNoir.
        switch (racePersonnage) {
            case Nain:
                return new Nain(versionMoteur);
            case Orc:
                return new Orc(versionMoteur);
            case Humain:
                return new Humain(versionMoteur);
            case HommeBete:
                return new HommeBete(versionMoteur);
            case Elfe:
                return new Elfe(versionMoteur);
            case Gobelin:
                return new Gobelin(versionMoteur);
            case Magicien:
                return new Magicien(versionMoteur);
            case BebeHybride:
                return new BebeHybride(versionMoteur);
            case Voleur:
                return new Voleur(versionMoteur);
            case HommeLezard:
                return new HommeLezard(versionMoteur);
            default:
                return new ElfeNoir(versionMoteur);
        }
    }

    /**
     * Un parchemin est inutilisable si le personnage n'a aucune des règles spéciales qu'il exige, ou
     * s'il possède déjà la règle spéciale qu'il donne : par sa race, ou par les règles choisies.
     */
    public static RaisonUtilisationParcheminImpossible peutUtiliserParchemin(int idPerso, int idParchemin, List<ReglesSpeciales> reglesChoisies) {
        // idPerso must be a known race id: getFromId returns null otherwise, and the call on the
        // next line would then throw.
        InfosParchemins infosParchemin = InfosParchemins.getFromId(idParchemin);
        // Race rules are taken at the latest engine version, whatever version the game itself
        // runs.
        List<ReglesSpeciales> reglesRace = RacePersonnage.getFromId(idPerso).getListeReglesSpeDerniereVersionMoteur();

        // The required rules are alternatives: owning any one of them, through the race or the
        // chosen list, is enough. For example, required [A, B] with a race holding B passes.
        if (infosParchemin.getRegleSpeNecessaire() != null) {
            boolean regleNecessairePossedee = false;
            for (ReglesSpeciales regleNecessaire : infosParchemin.getRegleSpeNecessaire()) {
                if (reglesRace.contains(regleNecessaire) || reglesChoisies.contains(regleNecessaire)) {
                    regleNecessairePossedee = true;
                }
            }
            if (!regleNecessairePossedee) {
                return RaisonUtilisationParcheminImpossible.DoitPossederUneRegleSpeciale;
            }
        }

        // The bonus checks come after the requirement check, and the race is tested before the
        // chosen list. A bonus held both ways therefore reports RegleSpePossedeParLePersonnage.
        ReglesSpeciales regleBonus = infosParchemin.getRegleSpeBonus();
        if (regleBonus != null && reglesRace.contains(regleBonus)) {
            return RaisonUtilisationParcheminImpossible.RegleSpePossedeParLePersonnage;
        }
        if (regleBonus != null && reglesChoisies.contains(regleBonus)) {
            return RaisonUtilisationParcheminImpossible.RegleSpeBonusGagnee;
        }
        // Reached only when the requirement is met, or the scroll has none, and the bonus is null
        // or held neither way.
        return RaisonUtilisationParcheminImpossible.Aucune;
    }
}
