/*
 * Serialises a final ranking into a JSON array string, one object per player in the order of the
 * constructor's list, with a 1-based rank, score, team, coin count and per-object-type use counts.
 * In team games an extra team flag is written on some players.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.NombreUtilObjetsJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinDePartie {

    /**
     * Copied from the constructor argument; build never reorders it, so the ranks it emits follow
     * the caller's order.
     */
    final List<Joueur> classementFinal = new ArrayList<>();

    public FinDePartie(List<Joueur> classementFinalTmp) {
        classementFinal.clear();
        classementFinal.addAll(classementFinalTmp);
    }

    public String build(StickyPartie stickyPartieCourante) {
        int index = 0;
        Set<Integer> equipesVues = new HashSet<>();
        JsonArray classementFinalJSonArray = new JsonArray();

        for (Joueur j : classementFinal) {
            JsonObject obj = new JsonObject();

            obj.addProperty("id", j.getOnlineId());
            obj.addProperty("idPers", j.getPersonnage().getId());
            // Pre-increment gives the first player rank 1, the second rank 2.
            obj.addProperty("classement", ++index);
            obj.addProperty("scoreJoueur", j.getScore());
            obj.addProperty("equipeJoueur", j.getEquipe());
            obj.addProperty("nbPieces", j.compterObjet(stickyPartieCourante, Objet.TypeObjet.Piece, false));

            if (stickyPartieCourante.isPartieEnEquipe()) {
                int idEq = j.getEquipe();

                // Flags the first player of each team in the ranking, whatever the order of the teams.
                if (equipesVues.add(idEq)) {
                    // Reached only the first time a team id enters the set; for teams listed 2, 1,
                    // 2 the first two players are flagged and the third is not.
                    obj.addProperty("meilleurJoueurEquipe", true);
                }
            }

            // Stays an empty array when the player has no usage entries, and the objUtilises key
            // is still written.
            JsonArray utilObjetsJoueur = new JsonArray();
            for (NombreUtilObjetsJoueur nombreUtilObjetsJoueur : j.getListeNombreUtilObjetsJoueur()) {
                JsonObject nbUtils = new JsonObject();

                nbUtils.addProperty("typeObj", nombreUtilObjetsJoueur.getTypeObjet().getId());
                nbUtils.addProperty("nbUtils", nombreUtilObjetsJoueur.getNombreUtilisations());
                utilObjetsJoueur.add(nbUtils);
            }

            obj.add("objUtilises", utilObjetsJoueur);

            classementFinalJSonArray.add(obj);
        }

        return classementFinalJSonArray.toString();
    }
}
