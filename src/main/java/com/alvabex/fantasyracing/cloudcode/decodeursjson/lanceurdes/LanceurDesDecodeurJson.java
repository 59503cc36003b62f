package com.alvabex.fantasyracing.cloudcode.decodeursjson.lanceurdes;

import com.alvabex.fantasyracing.cloudcode.localdata.utils.LanceurDesCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.des.DecodeurMapResultatsUtil;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurRetournerLeDe;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collection de fonctions statiques utilisées pour décoder des données relatives au lanceur de dés de la partie
 */
public class LanceurDesDecodeurJson {

    /**
     * Decodes a dice throw. Results are read under the ClicPourLancerLesDes data key, with one
     * object per entry under "de0", "de1", and so on.
     */
    public static LanceurDesInfosDecodeesJson decoderJsonClicPourLancerLesDes(JSONObject obj, int versionMoteur) throws JSONException {
        LanceurDesInfosDecodeesJson infosDecodeesJson = new LanceurDesInfosDecodeesJson();

        JSONObject infosResultatLancer = obj.getJSONObject(LanceurDesCloudInformation.LanceurDesInteractionsDistante.ClicPourLancerLesDes.getJsonDataKey(versionMoteur));

        Map<TypeDes, List<ResultatDe>> resultatsDesDes = infosDecodeesJson.resultatsDesDes;

        // boucle qui va créer les listes de résultats de dés pour chaque type de dés
        int indexDe = 0;
        // Keys must run on from "de0" without a gap. The loop stops at the first missing index, so
        // with "de0" and "de2" only "de0" is decoded.
        while (infosResultatLancer.has("de"+indexDe)) {
            JSONObject infosDe = infosResultatLancer.getJSONObject("de"+indexDe);
            // on récupère le type de dé et les infos du dé
            String jsonTypeDe = infosDe.getString(LanceurDesCloudInformation.getJsonKeyTypeDe(versionMoteur));
            TypeDes typeDes = TypeDes.typeDesDepuisJSON(jsonTypeDe);

            // décodage de la chaîne décrivant les résultats pour ce type de dé
            String stringListeResultats = infosDe.getString(LanceurDesCloudInformation.getJsonKeyResDes(versionMoteur));
            // Each entry carries the whole result list for its type. put replaces, so a later
            // entry of the same type overwrites an earlier one. Only resultatsDesDes is filled
            // here; mapDesALancer and the modifier fields keep their defaults.
            List<ResultatDe> listeResultats = DecodeurMapResultatsUtil.decoderMapResultats(typeDes, stringListeResultats);

            // on ajoute le résultat à la map des résultats de dés pour l'état du lancer
            resultatsDesDes.put(typeDes, listeResultats);

            ++indexDe;
        } // fin du while sur les dés

        return infosDecodeesJson;
    }

    /**
     * Decodes the full state of a throw stored under the etat du lancer key.
     */
    public static LanceurDesInfosDecodeesJson decoderJsonEtatDuLancer(JSONObject obj, int versionMoteur) throws JSONException {
        JSONObject infosResultatLancer = obj.getJSONObject(LanceurDesCloudInformation.getJsonKeyEtatDuLancer(versionMoteur));

        LanceurDesInfosDecodeesJson infosDecodeesJson = decoderJsonInformationsGeneralesDuLancer(infosResultatLancer, versionMoteur);

        return infosDecodeesJson;
    }

    /**
     * Reads the flags, the modifier and the per-die results. Unlike the click decoder, each "deN"
     * entry here is a single die that is appended to its type's list.
     */
    private static LanceurDesInfosDecodeesJson decoderJsonInformationsGeneralesDuLancer(JSONObject jsonObject, int versionMoteur) throws JSONException {
        LanceurDesInfosDecodeesJson infosDecodeesJson = new LanceurDesInfosDecodeesJson();

        infosDecodeesJson.modificateursActives = jsonObject.getBoolean(LanceurDesCloudInformation.getJsonKeyModifActive(versionMoteur));
        infosDecodeesJson.phasePresentationDuResultat =
                jsonObject.getBoolean(LanceurDesCloudInformation.getJsonKeyPhasePresResultat(versionMoteur));

        infosDecodeesJson.nbModificateursDisponibles = jsonObject.getInt(LanceurDesCloudInformation.getJsonKeyNbModif(versionMoteur));

        // type du modificateur : 1 pour retourner le dé, -1 si aucun modificateur
        ModificateurDes modificateurDes;
        // Only 1 (turn the die over, with extra as a profile id) and -1 (no modifier) are
        // accepted. Any other value, or an extra that ProfilPersonnage.fromId does not know,
        // throws RuntimeException rather than JSONException.
        int typeModificateur = jsonObject.getInt(LanceurDesCloudInformation.getJsonKeyTypeModif(versionMoteur));

        if (typeModificateur == 1) {
            int extra = jsonObject.getInt(LanceurDesCloudInformation.getJsonKeyExtraModif(versionMoteur)); // extra du modificateur
            ProfilPersonnage profilUtilise = ProfilPersonnage.fromId(extra);
            if (profilUtilise == null) {
                throw new RuntimeException("decoderJsonInformationsGeneralesDuLancer : extra modificateur inconnu : " + extra);
            }
            modificateurDes = new ModificateurRetournerLeDe(profilUtilise);
            infosDecodeesJson.modificateurDuLancer = modificateurDes;
        }
        else if (typeModificateur == -1){
            // aucun modificateur utilisé
            modificateurDes = null;
            infosDecodeesJson.modificateurDuLancer = null;
        }
        else {
            throw new RuntimeException("decoderJsonInformationsGeneralesDuLancer : typeModificateur inconnu : " + typeModificateur);
        }

        Map<TypeDes, Integer> mapDesALancer = infosDecodeesJson.mapDesALancer;
        Map<TypeDes, List<ResultatDe>> resultatsDesDes = infosDecodeesJson.resultatsDesDes;

        int nbModificateursUtilses = 0;
        // boucle qui va créer les listes de résultats de dés pour chaque type de dés
        int indexDe = 0;
        // The same gap-free "deN" rule applies. With no "de0", both maps stay empty and
        // nbModificateursUtilises is 0.
        while (jsonObject.has("de"+indexDe)) {
            // pour chaque dé, on crée ou on ajoute au tableau de ResultatDe correspondant pour son type

            JSONObject infosDe = jsonObject.getJSONObject("de"+indexDe);
            // on récupère le type de dé et les infos du dé
            String jsonTypeDe = infosDe.getString(LanceurDesCloudInformation.getJsonKeyTypeDe(versionMoteur));
            TypeDes typeDes = TypeDes.typeDesDepuisJSON(jsonTypeDe);

            // le résultat du dé
            int resultatNaturel = infosDe.getInt(LanceurDesCloudInformation.getJsonKeyResNaturel(versionMoteur));
            boolean modificateurUtilise = infosDe.getBoolean(LanceurDesCloudInformation.getJsonKeyModifUtilise(versionMoteur));

            // on crée une liste pour y mettre les résultats techniques qui sont une chaîne de int séparés par des ','
            String resultatsTechniques = infosDe.getString(LanceurDesCloudInformation.getJsonKeyResTechDes(versionMoteur));
            List<Integer> listeResultatsTechniques = new ArrayList<>();
            // The values are comma-separated ints with no trimming. "4,2" gives [4, 2], but "4, 2"
            // or an empty string throws NumberFormatException.
            for (String resultatTechnique : resultatsTechniques.split(",")) {

                listeResultatsTechniques.add(Integer.valueOf(resultatTechnique));
            }
            // on crée le ResultatDe avec son premier résultat
            ResultatDe resultatDe = new ResultatDe(typeDes, modificateurDes);
            resultatDe.setPremierResultat(resultatNaturel, listeResultatsTechniques);

            // The first result is set before the modifier is triggered on it. The count only
            // tallies dice flagged as modified; it is not compared with
            // nbModificateursDisponibles.
            if (modificateurUtilise) {
                // si le modificateur a été utilisé sur ce dé on le déclenche
                ++nbModificateursUtilses;
                resultatDe.declencherModificateur();
            }

            // on a créé l'objet ResultatDe représentant le résultat de ce dé, on l'ajoute à la liste correspondante
            if (resultatsDesDes.containsKey(typeDes)) {
                List<ResultatDe> listeResPourTypeDe = resultatsDesDes.get(typeDes);
                listeResPourTypeDe.add(resultatDe);
            }
            else {
                // sinon on ajoute la liste à la map des résultats de dé :
                ArrayList<ResultatDe> listeResPourTypeDe = new ArrayList<>();
                listeResPourTypeDe.add(resultatDe);
                resultatsDesDes.put(typeDes, listeResPourTypeDe);
            }

            // on a lancé un dé de plus du type typeDes, on incrémente la map indiquant le nombre de dés de chaque type à lancer
            Integer nbDes = 0;
            if (mapDesALancer.containsKey(typeDes)) {
                nbDes = mapDesALancer.get(typeDes);
            }
            // Counts dice per type, so three "deN" entries of one type give 3.
            mapDesALancer.put(typeDes, nbDes + 1);

            ++indexDe;
        } // fin du while sur les dés

        infosDecodeesJson.nbModificateursUtilises = nbModificateursUtilses;

        return infosDecodeesJson;
    }
}
