/*
 * Rebuilds per-die results from a flat sequence in which each die takes getNbDes()+1 consecutive
 * entries: its global result first, then its technical results. The text overload parses a
 * comma-separated string into integers and hands the list to the list overload.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.ArrayList;
import java.util.List;

public class DecodeurMapResultatsUtil {
    public static List<ResultatDe> decoderMapResultats(TypeDes typeDes, String stringListeResultats) {
        List<Integer> listeResultats = new ArrayList<Integer>();
        // Each piece goes through Integer.valueOf, so an empty string or a piece with a space,
        // such as "1, 2", throws NumberFormatException.
        for(String res : stringListeResultats.split(",")) {
            listeResultats.add(Integer.valueOf(res));
        }
        return decoderMapResultats(typeDes, listeResultats);
    }

    public static List<ResultatDe> decoderMapResultats(TypeDes typeDes, List<Integer> listeResultats) {
        List<ResultatDe> resultatsDesDes = new ArrayList<>();

        int nbDesTechniques = typeDes.getNbDes();
        // With getNbDes() = 2, the input [7,3,4,5,1,4] gives (7,[3,4]) and (5,[1,4]). A trailing
        // incomplete group is dropped. With getNbDes() = 0, every entry counts as a global result,
        // so no die result is ever produced.
        int nbResultatsPourUnDes = nbDesTechniques + 1;

        int indexDansListe = 0;
        int resultatGlobal = 0;
        List<Integer> resultatsTechniques = new ArrayList<>();
        for(int intResultat : listeResultats) {

            if(indexDansListe % nbResultatsPourUnDes == 0) {
                resultatGlobal = intResultat;
            }
            else {
                resultatsTechniques.add(intResultat);
                if((indexDansListe + 1) % nbResultatsPourUnDes == 0) {
                    // On a le resultat global et les resultats techniques du de
                    ResultatDe resultatDe = new ResultatDe(typeDes, resultatGlobal, resultatsTechniques);
                    resultatsTechniques.clear();

                    resultatsDesDes.add(resultatDe);
                }
            }

            indexDansListe += 1;
        }

        return resultatsDesDes;
    }
}
