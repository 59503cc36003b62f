/*
 * Turns contextual information about a selected element into the TypeInfobulle tooltip to display.
 * Each static method reads positional Long values from InfosContextuelles.getListeInformations(),
 * so the meaning of each index is a contract with the code that fills that list.
 * typeInfobullePieces and typeInfobulleDoubleDetente first check the information type and throw
 * RuntimeException on a mismatch, while the other two methods accept any type. The only shared
 * state is the coin-count map, which is built once at class load and never modified afterwards.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections.infobulles;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestionnaireInfobullesUtils {

    /**
     * Maps a coin count from 1 to 5 to its tooltip; any other count, including 0, has no entry.
     */
    private final static Map<Integer, TypeInfobulle> mapNbPiecesInfobulles;
    static{
         Map<Integer, TypeInfobulle> map = new HashMap<>();
         map.put(1, TypeInfobulle.Piece_x1);
         map.put(2, TypeInfobulle.Piece_x2);
         map.put(3, TypeInfobulle.Piece_x3);
         map.put(4, TypeInfobulle.Piece_x4);
         map.put(5, TypeInfobulle.Piece_x5);
         mapNbPiecesInfobulles = map;
    }

    public static TypeInfobulle typeInfobullePieces(InfosContextuelles infosContextuelles) {
        if (!infosContextuelles.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.PiecesNecessairesPourAvancer))
            throw new RuntimeException("GestionnaireInfobullesUtils::typeInfobullePieces pour infos contextuelles de type " + infosContextuelles.getTypeInformations());
        // Math.toIntExact throws ArithmeticException when the Long is outside int range rather
        // than silently truncating it.
        int nbPieces = Math.toIntExact(infosContextuelles.getListeInformations().get(0)); // Cast (integer) ne marche pas
        // A count outside 1..5 yields null here, for example 6 coins, so callers must handle a
        // missing tooltip.
        return mapNbPiecesInfobulles.get(nbPieces);
    }

    /**
     * Index 1 decides the result: any value above 0 gives PestiferationNegatif, and 0 or below
     * gives PestiferationPositif. The information type is not checked, and a list with fewer than
     * two elements makes List.get throw IndexOutOfBoundsException.
     */
    public static TypeInfobulle typeInfobullePestiferation(InfosContextuelles infosContextuelles) {
        //TODO ajouter instance TypeInformations pour vérifier

        // TODO enelver ce hack entier -> Long
        boolean etreSurverise = (infosContextuelles.getListeInformations().get(1)>0);
        if (etreSurverise) {
            return TypeInfobulle.PestiferationNegatif;
        } else {
            return TypeInfobulle.PestiferationPositif;
        }
    }

    /**
     * Index 0 holds an id that is compared with the TypeObstacle.NomObstacle ids. Piege and Crotte
     * read extra flags at indices 7 to 12, each counting as true only when it equals exactly 1.
     * Trou, Raccourci, Rocher and Mur map straight to a tooltip, and any other id returns null.
     */
    public static TypeInfobulle typeInfobulleObstacle(InfosContextuelles infosContextuelles) {
        List<Long> listeInformations = infosContextuelles.getListeInformations();

        int idObstacle = Math.toIntExact(listeInformations.get(0));

        if (idObstacle == TypeObstacle.NomObstacle.Piege.getId()
                || idObstacle == TypeObstacle.NomObstacle.Crotte.getId()) {
            boolean estIgnore = infosContextuelles.getListeInformations().get(12) == 1;
            boolean peutSubirGrosChoc = infosContextuelles.getListeInformations().get(7) == 1;
            boolean possedeBouclier = infosContextuelles.getListeInformations().get(8) == 1;
            boolean estDesamorcable = infosContextuelles.getListeInformations().get(9) == 1;

            // The order of the branches sets priority: once index 12 is 1, the flags at indices 9,
            // 7 and 8 are never consulted, and a defusable obstacle skips the shock checks.
            if (estIgnore) {
                return TypeInfobulle.SonProprePiege;
            } else if (estDesamorcable) {
                // Maxi zjumps du personnage
                long maxZjumpsPerso = Math.max(infosContextuelles.getListeInformations().get(10),
                        infosContextuelles.getListeInformations().get(11)
                        );
                // The comparison is strictly above 50. Values 40 and 60 give a maximum of 60 and
                // DesamorcagePositif, while 50 and 30 give 50 and DesamorcageNegatif.
                if (maxZjumpsPerso>50)
                    return TypeInfobulle.DesamorcagePositif;
                else
                    return TypeInfobulle.DesamorcageNegatif;

            } else if (peutSubirGrosChoc) {
                if (possedeBouclier) {
                    return TypeInfobulle.GrosChocBouclier;
                } else {
                    return TypeInfobulle.GrosChoc;
                }
            } else {
                if (possedeBouclier) {
                    return TypeInfobulle.PetitChocBouclier;
                } else {
                    return TypeInfobulle.PetitChoc;
                }
            }
        } else if (idObstacle == TypeObstacle.NomObstacle.Trou.getId()) {
            return TypeInfobulle.ChuteTrou;
        } else if (idObstacle == TypeObstacle.NomObstacle.Raccourci.getId()) {
            return TypeInfobulle.PriseRaccourci;
        } else if (idObstacle == TypeObstacle.NomObstacle.Rocher.getId()
                || idObstacle == TypeObstacle.NomObstacle.Mur.getId()
        ) {
            return TypeInfobulle.GrosChoc;
        }
        return null;
    }

    /**
     * The count at index 0 must reach 2 to pick a bouclier variant, so a count of 1 with flag 1
     * still gives GrosChoc. Any index-1 value other than 1 falls to the PetitChoc variants.
     */
    public static TypeInfobulle typeInfobulleDoubleDetente(InfosContextuelles infosContextuelles) {
        if (!infosContextuelles.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.PiegeADoubleDetente))
            throw new RuntimeException("GestionnaireInfobullesUtils::typeInfobulleDoubleDetente pour infos contextuelles de type " + infosContextuelles.getTypeInformations());
        int nbBoucliers = Math.toIntExact(infosContextuelles.getListeInformations().get(0)); // Cast (integer) ne marche pas
        int peutSubirGrosChoc = Math.toIntExact(infosContextuelles.getListeInformations().get(1)); // Cast (integer) ne marche pas

        if(nbBoucliers>=2) {
            if(peutSubirGrosChoc==1) {
                return TypeInfobulle.GrosChocBouclier;
            } else {
                return TypeInfobulle.PetitChocBouclier;
            }
        } else {
            if(peutSubirGrosChoc==1) {
                return TypeInfobulle.GrosChoc;
            } else {
                return TypeInfobulle.PetitChoc;
            }
        }
    }

}
