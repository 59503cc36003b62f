/*
 * Holds the settings chosen while creating a game: its name, game and board types, turn count,
 * item respawn frequency, player bounds, maximum play duration, two item ids and four lists of
 * selected ids. The constructor fills each list with four separate MutableInt slots. Because the
 * list getters return the live lists and MutableInt has a setter, callers can change a slot in
 * place and this object sees the change. TypePartie describes each game mode and can be rebuilt
 * from a stored id or from a description of the game. toString flattens everything for logging,
 * and getResIdDureeMaxtour maps the stored duration to a display string.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosPlateauPerso;

import java.util.ArrayList;
import java.util.List;

public class InfosCreationPartie
{
    private static final String LOG_TAG = InfosCreationPartie.class.getSimpleName();

    /**
     * Selected character ids, four slots from the constructor; the getter hands out this same
     * list, so slot edits write straight into this object.
     */
    private List<MutableInt> listeIdsPersosSelectionnes = new ArrayList<>();

    private List<MutableInt> listeIdsRolesSelectionnes = new ArrayList<>();

    private List<MutableInt> listeIdsReglesSpeSelectionnees = new ArrayList<>();

    private List<MutableInt> listeIdsParcheminsSelectionnes = new ArrayList<>();

    private String nomPartie = "";

    private TypePartie typePartie = TypePartie.ChacunPourSoi;

    private TypePlateau typePlateau = TypePlateau.Aleatoire;

    /**
     * Stays null until a custom board is set; toString checks for null and prints only the board's
     * name.
     */
    private InfosPlateauPerso infosPlateauPerso = null;

    private int nbTours = 5;

    private int freqRepopObjet = 2;

    /**
     * Null by default; toString prints it as the text null between quotes.
     */
    private String toursRepopObj = null;

    private int nbJoueursMin = 12;

    private int nbJoueursMax = 20;

    /**
     * Integer.MAX_VALUE is the default; getResIdDureeMaxtour compares this exact value against the
     * CreerPartieUtils duration constants.
     */
    private int dureeMaxTempsDeJeu = Integer.MAX_VALUE;

    private int idObj1 = 0;

    private int idObj2 = 0;

    public InfosCreationPartie()
    {
        // Each slot gets its own MutableInt instance; one shared instance would make an edit to
        // one slot show up in all four.
        for (int i = 0 ; i < 4 ; ++i)
        {
            listeIdsPersosSelectionnes.add(new MutableInt(0));
            listeIdsRolesSelectionnes.add(new MutableInt(0));

            // Special rules and scrolls start at -1, while characters and roles start at 0.
            listeIdsReglesSpeSelectionnees.add(new MutableInt(-1));
            listeIdsParcheminsSelectionnes.add(new MutableInt(-1));
        }
    }

    /**
     * Game modes with their display string and fixed rules: player count, players per team,
     * one-versus-one flag and characters per player.
     */
    public enum TypePartie
    {
        /**
         * Arguments are id, string resource, player count, players per team, 1v1 flag and
         * characters per player. The first four modes use -1 as the player count and fromInfo
         * tells them apart by team size alone; the others carry a fixed count of 2 to 5.
         */
        ChacunPourSoi(0    , R.string.act_creer_partie_type_partie_cps , -1 , 1 , false , 1),
        Equipe2Joueurs(1    , R.string.act_creer_partie_type_partie_eq_2_joueurs , -1 , 2 , false , 1),
        Equipe3Joueurs(2    , R.string.act_creer_partie_type_partie_eq_3_joueurs , -1 , 3 , false , 1),
        Equipe4Joueurs(3    , R.string.act_creer_partie_type_partie_eq_4_joueurs , -1 , 4 , false , 1),
        UnContreUn3Persos(4   , R.string.act_creer_partie_type_partie_1v1_3persos , 2 , 3 , true , 3),
        UnContreUn4Persos(5   , R.string.act_creer_partie_type_partie_1v1_4persos , 2 , 4 , true , 4),
        TroisJoueurs2Persos(6   , R.string.act_creer_partie_type_partie_3joueurs_2persos , 3 , 2 , false , 2),
        QuatreJoueurs2Persos(7   , R.string.act_creer_partie_type_partie_4joueurs_2persos , 4 , 2 , false , 2),
        CinqJoueurs2Persos(8  , R.string.act_creer_partie_type_partie_5joueurs_2persos , 5 , 2 , false , 2);

        /**
         * Must match the case values in fromId, because InfosPartieARejoindre writes this id to a
         * Parcel and reads it back through fromId.
         */
        final int id;
        final int resId;
        final int nbJoueur;
        final int nbJoueursParEquipe;
        final boolean partieEn1V1;
        final int nbPersonnagesParJoueur;

        TypePartie(int id, int resId, int nbJoueur, int nbJoueursParEquipe, boolean partieEn1V1, int nbPersonnagesParJoueur)
        {
            this.id = id;
            this.resId = resId;
            this.nbJoueur = nbJoueur;
            this.nbJoueursParEquipe = nbJoueursParEquipe;
            this.partieEn1V1 = partieEn1V1;
            this.nbPersonnagesParJoueur = nbPersonnagesParJoueur;
        }

        public boolean isPartieEn1V1()
        {
            return partieEn1V1;
        }

        /**
         * Checks in a fixed order: the 1v1 modes first, then the exact player counts, then team
         * size. For example, not 1v1, team size 2 and min = max = 4 gives QuatreJoueurs2Persos
         * rather than Equipe2Joueurs, because the count checks run before the switch.
         */
        public static TypePartie fromInfo(boolean unContreUn, int nbJoueursEquipe, int nbJoueursMin, int nbJoueursMax)
        {
            // In 1v1, nbJoueursEquipe picks between the three and four character variants. Any
            // other value falls through to the final null.
            if (unContreUn)
            {
                // Partie de 1v1 3 persos
                if (nbJoueursEquipe == 3)
                {
                    return UnContreUn3Persos;
                }
                // Partie de 1v1 4 persos
                else if (nbJoueursEquipe == 4)
                {
                    return UnContreUn4Persos;
                }
            }
            else
            {
                // Partie de 3 joueurs maxi avec 2 persos chacun
                if(nbJoueursMin == nbJoueursMax && nbJoueursMin == 3)
                {
                    return TroisJoueurs2Persos;
                }
                if(nbJoueursMin == nbJoueursMax && nbJoueursMin == 4)
                {
                    return QuatreJoueurs2Persos;
                }
                if(nbJoueursMin == nbJoueursMax && nbJoueursMin == 5)
                {
                    return CinqJoueurs2Persos;
                }

                switch (nbJoueursEquipe)
                {
                    case 1 :
                        return ChacunPourSoi;

                    case 2 :
                        return Equipe2Joueurs;

                    case 3 :
                        return Equipe3Joueurs;

                    case 4 :
                        return Equipe4Joueurs;
                }
            }

            // Reached for a 1v1 team size other than 3 or 4, or for a non-1v1 team size outside 1
            // to 4 without a matching fixed count. Callers must handle null.
            return null;
        }

        /**
         * Reverses the id field. Ids 0 to 8 map one to one onto the constants in declaration
         * order.
         */
        public static TypePartie fromId(int id)
        {
            switch ((int) id)
            {
                case 0 :
                    return ChacunPourSoi;

                case 1 :
                    return Equipe2Joueurs;

                case 2 :
                    return Equipe3Joueurs;

                case 3 :
                    return Equipe4Joueurs;

                case 4 :
                    return UnContreUn3Persos;

                case 5 :
                    return UnContreUn4Persos;

                case 6 :
                    return TroisJoueurs2Persos;

                case 7 :
                    return QuatreJoueurs2Persos;

                case 8 :
                    return CinqJoueurs2Persos;
            }

            // Any id outside 0 to 8 throws, so a Parcel with an unknown type id fails during
            // reading.
            throw new RuntimeException("TypePartie::fromId, id inconnu : " + id);
        }
    }

    /**
     * Board choice, random or custom, each with the string resource for its label.
     */
    enum TypePlateau
    {
        Aleatoire(R.string.act_creer_partie_type_plateau_alea),
        Personnalise(R.string.act_creer_partie_type_plateau_perso_avec_nom);

        int resId;
        TypePlateau(int resId)
        {
            this.resId = resId;
        }
    }

    @Override
    public String toString()
    {
        // The scalar fields come first. The custom board is shown by name only, or by null when
        // none is set.
        String toLog = "InfosCreationPartie{" +
                "nomPartie=" + nomPartie +
                ", typePartie=" + typePartie +
                ", typePlateau=" + typePlateau +
                ", infosPlateauPerso=" + (null == infosPlateauPerso ? "null" : infosPlateauPerso.getNom()) +
                ", nbTours=" + nbTours +
                ", freqRepopObjet=" + freqRepopObjet +
                ", toursRepopObj='" + toursRepopObj + '\'' +
                ", nbJoueursMin=" + nbJoueursMin +
                ", nbJoueursMax=" + nbJoueursMax +
                ", dureeMaxTempsDeJeu=" + dureeMaxTempsDeJeu +
                ", idObj1=" + idObj1 +
                ", idObj2=" + idObj2;

        // Every list value is followed by ", ", so each list's text ends with a separator before
        // the next label.
        toLog += ", listeIdsPersosSelectionnes=";
        for (MutableInt idPerso : listeIdsPersosSelectionnes)
            toLog += idPerso.getIntValue() + ", ";

        toLog += ", listeIdsRolesSelectionnes=";
        for (MutableInt idRole : listeIdsRolesSelectionnes)
            toLog += idRole.getIntValue() + ", ";

        toLog += ", listeIdsReglesSpeSelectionnees=";
        for (MutableInt idRegle : listeIdsReglesSpeSelectionnees)
            toLog += idRegle.getIntValue() + ", ";

        toLog += ", listeIdsParcheminsSelectionnes=";
        for (MutableInt idParch : listeIdsParcheminsSelectionnes)
            toLog += idParch.getIntValue() + ", ";

        // The char and String concatenate into a quote, the closing brace and two newlines that
        // end the log text.
        toLog += '\'' + "}\n\n";

        return toLog;
    }

    /**
     * Mutable int holder, so a list slot's value can change without replacing the element in the
     * list.
     */
    static final class MutableInt
    {
        int intValue = 0;

        public MutableInt(int i)
        {
            intValue = i;
        }

        public int getIntValue()
        {
            return intValue;
        }

        public void setIntValue(int intValue)
        {
            this.intValue = intValue;
        }
    }

    public String getNomPartie()
    {
        return nomPartie;
    }

    public void setNomPartie(String nomPartie)
    {
        this.nomPartie = nomPartie;
    }

    public TypePartie getTypePartie()
    {
        return typePartie;
    }

    public void setTypePartie(TypePartie typePartie)
    {
        this.typePartie = typePartie;
    }

    public TypePlateau getTypePlateau()
    {
        return typePlateau;
    }

    public void setTypePlateau(TypePlateau typePlateau)
    {
        this.typePlateau = typePlateau;
    }

    public InfosPlateauPerso getInfosPlateauPerso()
    {
        return infosPlateauPerso;
    }

    public void setInfosPlateauPerso(InfosPlateauPerso infosPlateauPerso)
    {
        this.infosPlateauPerso = infosPlateauPerso;
    }

    public int getNbTours()
    {
        return nbTours;
    }

    public void setNbTours(int nbTours)
    {
        this.nbTours = nbTours;
    }

    public int getFreqRepopObjet()
    {
        return freqRepopObjet;
    }

    public void setFreqRepopObjet(int freqRepopObjet)
    {
        this.freqRepopObjet = freqRepopObjet;
    }

    public String getToursRepopObj()
    {
        return toursRepopObj;
    }

    public void setToursRepopObj(String toursRepopObj)
    {
        this.toursRepopObj = toursRepopObj;
    }

    public int getNbJoueursMin()
    {
        return nbJoueursMin;
    }

    public void setNbJoueursMin(int nbJoueursMin)
    {
        this.nbJoueursMin = nbJoueursMin;
    }

    public int getNbJoueursMax()
    {
        return nbJoueursMax;
    }

    public void setNbJoueursMax(int nbJoueursMax)
    {
        this.nbJoueursMax = nbJoueursMax;
    }

    public int getDureeMaxTempsDeJeu()
    {
        return dureeMaxTempsDeJeu;
    }

    public void setDureeMaxTempsDeJeu(int dureeMaxTempsDeJeu)
    {
        this.dureeMaxTempsDeJeu = dureeMaxTempsDeJeu;
    }

    public int getIdObj1()
    {
        return idObj1;
    }

    public void setIdObj1(int idObj1)
    {
        this.idObj1 = idObj1;
    }

    public int getIdObj2()
    {
        return idObj2;
    }

    public void setIdObj2(int idObj2)
    {
        this.idObj2 = idObj2;
    }

    /**
     * Returns the live list, not a copy. There is no setter for roles, so this list stays the one
     * built by the constructor.
     */
    public List<MutableInt> getListeIdsRolesSelectionnes()
    {
        return listeIdsRolesSelectionnes;
    }

    public List<MutableInt> getListeIdsPersosSelectionnes()
    {
        return listeIdsPersosSelectionnes;
    }

    /**
     * Replaces the whole list. Nothing here checks that the new list keeps the four-slot layout
     * that toString and callers iterate over.
     */
    public void setListeIdsPersosSelectionnes(List<MutableInt> listeIdsPersosSelectionnes)
    {
        this.listeIdsPersosSelectionnes = listeIdsPersosSelectionnes;
    }

    public List<MutableInt> getListeIdsReglesSpeSelectionnees()
    {
        return listeIdsReglesSpeSelectionnees;
    }

    public void setListeIdsReglesSpeSelectionnees(List<MutableInt> listeIdsReglesSpeSelectionnees)
    {
        this.listeIdsReglesSpeSelectionnees = listeIdsReglesSpeSelectionnees;
    }

    public List<MutableInt> getListeIdsParcheminsSelectionnes()
    {
        return listeIdsParcheminsSelectionnes;
    }

    public void setListeIdsParcheminsSelectionnes(List<MutableInt> listeIdsParcheminsSelectionnes)
    {
        this.listeIdsParcheminsSelectionnes = listeIdsParcheminsSelectionnes;
    }

    /**
     * \brief Retourne l'id du string correspondant à la durée max de la partie
     */
    public int getResIdDureeMaxtour()
    {
        // Any other value, including the default, maps to the "undefined" text.
        switch (dureeMaxTempsDeJeu)
        {
            // Switch labels must be compile-time constants, so the CreerPartieUtils durations have
            // to stay constant ints. With six cases and a default, values are matched exactly,
            // with no rounding to the nearest duration.
            case CreerPartieUtils.DUREE_TOUR_30MIN_MS: return R.string.act_creer_partie_duree_max_30m;
            case CreerPartieUtils.DUREE_TOUR_45MIN_MS: return R.string.act_creer_partie_duree_max_45m;
            case CreerPartieUtils.DUREE_TOUR_60MIN_MS: return R.string.act_creer_partie_duree_max_1h;
            case CreerPartieUtils.DUREE_TOUR_3HEUR_MS: return R.string.act_creer_partie_duree_max_3h;
            case CreerPartieUtils.DUREE_TOUR_6HEUR_MS: return R.string.act_creer_partie_duree_max_6h;
            case CreerPartieUtils.DUREE_TOUR_15MIN_MS: return R.string.act_creer_partie_duree_max_15m;
            default: return R.string.act_creer_partie_duree_max_undef;
        }

    }
}
