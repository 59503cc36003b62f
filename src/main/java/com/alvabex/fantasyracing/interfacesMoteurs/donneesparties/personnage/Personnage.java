/*
 * Models a playable character for the racing engine: subclasses supply the race, animation
 * details, images, profile, speed and jump delays, while the base class derives special rules and
 * bonus behaviour from the race and an engine version number. The constructor sets the race first,
 * then filters its special rules by version, then lets init build the item bonus map from those
 * rules. Most queries then test the rule list in a fixed priority to pick a shared list of
 * relative cell offsets, a number or a flag. Several of them return null when no rule applies.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class Personnage {
    /**
     * Relative (x, y) cell offsets shared by every instance; the getters hand out these same list
     * objects, so a change made through one of them is seen by all characters.
     */
    private static final List<SPoint> listeCasesBonusDepTactique_RSCognerCaMotive = new ArrayList<>(Arrays.asList(new SPoint(0, 1)));
    private static final List<SPoint> listeCasesBonusDepTactique_RSCognerCaSurmotive = new ArrayList<>(Arrays.asList(new SPoint(0, 1), new SPoint(0, 2)));
    private static final List<SPoint> listeCasesBonusDepTactique_RSPeureux = new ArrayList<>(Arrays.asList(new SPoint(-2, 0), new SPoint(2, 0)));
    private static final List<SPoint> listeCasesBonusDerapage_RSLeger = new ArrayList<>(Arrays.asList(new SPoint(-3, -3), new SPoint(3, -3)));
    private static final List<SPoint> listeCasesBonusDerapage_RSAgile = new ArrayList<>(Arrays.asList(new SPoint(1, 0), new SPoint(-1, 0)));
    private static final List<SPoint> listeCasesBonusPiege_RSVicieuxGobelin = new ArrayList<>(Arrays.asList(new SPoint(0, 3), new SPoint(-1, 2), new SPoint(1, 2)));
    private static final List<SPoint> listeCasesBonusPiege_RSVicieuxHommeBete = new ArrayList<>(Arrays.asList(new SPoint(1, 0), new SPoint(-1, 0)));
    private static final List<SPoint> listeCasesBonusPiege_RSPeureux = new ArrayList<>(Arrays.asList(new SPoint(0, 0)));


    /**
     * Set by the subclass in setRacePersonnage; setReglesSpes reads it during construction, so it
     * must be non-null by then.
     */
    protected PersonnageInformations.RacePersonnage racePersonnage;

    protected PersoAnimDetails animDetails;

    /**
     * Initialised before the constructor body runs, so setReglesSpes can append to it; it can also
     * grow later through ajouterRegleSpeciale.
     */
    protected List<ReglesSpeciales> listeReglesSpeciales = new ArrayList<>();

    /**
     * Forward offsets per speed: speed n covers cells (0,1) up to (0,n). They are protected and
     * mutable so subclasses can replace them, and getCasesActionDeplacement returns these
     * instances directly.
     */
    protected ArrayList<SPoint> listeCasesActionDep_vitesse1 = new ArrayList<>(Arrays.asList(new SPoint(0, 1)));
    protected ArrayList<SPoint> listeCasesActionDep_vitesse2 = new ArrayList<>(Arrays.asList(new SPoint(0, 1), new SPoint(0, 2)));
    protected ArrayList<SPoint> listeCasesActionDep_vitesse3 = new ArrayList<>(Arrays.asList(new SPoint(0, 1), new SPoint(0, 2), new SPoint(0, 3)));
    protected ArrayList<SPoint> listeCasesActionDep_vitesse4 = new ArrayList<>(Arrays.asList(new SPoint(0, 1), new SPoint(0, 2), new SPoint(0, 3), new SPoint(0, 4)));

    /**
     * Maps a requested item type to the type handed out instead; filled only by init and read by
     * obtentionObjetBonus.
     */
    protected HashMap<Objet.TypeObjet, Objet.TypeObjet> mapObjetsBonus = new HashMap<>();

    /**
     * Called from the base constructor, before any field initialisers declared in the subclass
     * have run, so an override cannot rely on them.
     */
    protected abstract void setRacePersonnage();

    protected abstract void setAnimDetails();

    /**
     * Keeps each race rule whose inclusive version range contains versionMoteur: with the range
     * (10, 20), versions 10 to 20 add the rule and 21 does not. It appends without a duplicate
     * check, unlike ajouterRegleSpeciale.
     */
    protected final void setReglesSpes(int versionMoteur) {
        for (Pair<Pair<Integer, Integer>, ReglesSpeciales> infosRegleSpe : racePersonnage.getListeReglesSpe()) {
            if (versionMoteur >= infosRegleSpe.first.first && versionMoteur <= infosRegleSpe.first.second) {
                this.listeReglesSpeciales.add(infosRegleSpe.second);
            }
        }
    }

    /**
     * The order matters: setReglesSpes reads the racePersonnage set by setRacePersonnage, and init
     * reads the rules added by setReglesSpes.
     */
    protected Personnage(int versionMoteur) {
        setRacePersonnage();
        setAnimDetails();
        setReglesSpes(versionMoteur);
        init(versionMoteur);
    }

    /**
     * Builds mapObjetsBonus from the rules present at construction. Up to V58 only Etoile is
     * swapped; later versions swap CarapaceBleue, ChampiDore, Eclair and Champi. When both
     * affinities are present, the pieges block runs second and overwrites the same keys, so Piege
     * wins. Rules added later through ajouterRegleSpeciale do not update the map.
     */
    private void init(int versionMoteur) {
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.AffiniteAvecLesLances)) {
            if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V58.getId()) {
                this.mapObjetsBonus.put(Objet.TypeObjet.Etoile, Objet.TypeObjet.CarapaceVerte);
            } else {
                this.mapObjetsBonus.put(Objet.TypeObjet.CarapaceBleue, Objet.TypeObjet.CarapaceVerte);
                this.mapObjetsBonus.put(Objet.TypeObjet.ChampiDore, Objet.TypeObjet.CarapaceVerte);
                this.mapObjetsBonus.put(Objet.TypeObjet.Eclair, Objet.TypeObjet.CarapaceVerte);
                this.mapObjetsBonus.put(Objet.TypeObjet.Champi, Objet.TypeObjet.CarapaceVerte);
            }
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.AffiniteAvecLesPieges)) {
            if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V58.getId()) {
                this.mapObjetsBonus.put(Objet.TypeObjet.Etoile, Objet.TypeObjet.Piege);
            } else {
                this.mapObjetsBonus.put(Objet.TypeObjet.CarapaceBleue, Objet.TypeObjet.Piege);
                this.mapObjetsBonus.put(Objet.TypeObjet.ChampiDore, Objet.TypeObjet.Piege);
                this.mapObjetsBonus.put(Objet.TypeObjet.Eclair, Objet.TypeObjet.Piege);
                this.mapObjetsBonus.put(Objet.TypeObjet.Champi, Objet.TypeObjet.Piege);
            }
        }
    }

    public final int getId() {
        return this.racePersonnage.getId();
    }

    public PersonnageInformations.RacePersonnage getRacePersonnage() {
        return this.racePersonnage;
    }

    public abstract String getImage(String adaptDispositif, SPRITE_SIZE size);

    public abstract String getImageOff(String adaptDispositif, SPRITE_SIZE size);

    public String getImageAnime(String adaptDispositif, SPRITE_SIZE size) {
        return null;
    }

    public String getImageAnimeOff(String adaptDispositif, SPRITE_SIZE size) {
        return null;
    }

    public PersoAnimDetails getAnimDetails() {
        return this.animDetails;
    }

    /**
     * versionMoteur is not used, and the field itself is returned, so changes made by the caller
     * alter this character's rules.
     */
    public List<ReglesSpeciales> getListeReglesSpeciales(int versionMoteur) {
        return this.listeReglesSpeciales;
    }

    /**
     * Skips a rule that is already in the list, so repeated calls leave a single entry.
     */
    public void ajouterRegleSpeciale(ReglesSpeciales reglesSpeciales) {
        if (!this.listeReglesSpeciales.contains(reglesSpeciales)) {
            this.listeReglesSpeciales.add(reglesSpeciales);
        }
    }

    public abstract ProfilPersonnage getProfil(int versionMoteur);

    public abstract int getBonusCombat(int versionMoteur);

    public int getBonusCombatGrosChoc(int versionMoteur) {
        return 0;
    }

    /**
     * V4 falls to the default branch, as does any constant without a case. The returned list is
     * the instance field itself.
     */
    public List<SPoint> getCasesActionDeplacement(Vitesse vitesse) {
        switch (vitesse) {
            default:
                return this.listeCasesActionDep_vitesse4;
            case V1:
                return this.listeCasesActionDep_vitesse1;
            case V2:
                return this.listeCasesActionDep_vitesse2;
            case V3:
                return this.listeCasesActionDep_vitesse3;
        }
    }

    /**
     * Base default of no bonus movement cells; subclasses may override it.
     */
    public List<SPoint> getCasesBonusDeplacement(int versionMoteur) {
        return null;
    }

    /**
     * Leger is checked before Agile, so a character with both gets the Leger offsets; the result
     * is null when neither rule is present.
     */
    public List<SPoint> getCasesBonusDerapage(int versionMoteur) {
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.Leger)) {
            return listeCasesBonusDerapage_RSLeger;
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.Agile)) {
            return listeCasesBonusDerapage_RSAgile;
        }
        return null;
    }

    /**
     * Rules are tested in the order VitPourCogner, CognerCaMotive, CognerCaSurmotive, Peureux, and
     * the first match wins. Only VitPourCogner uses the position and grid arguments, and the
     * result is null when none applies.
     */
    public List<SPoint> getCasesBonusDeplacementTactique(int versionMoteur, SPoint positionJoueur, List<SPoint> positionsAdversaires, int nbLignes, int nbColonnes) {
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.VitPourCogner)) {
            return casesBonusDepTactiqueRSVitPourCogner(versionMoteur, positionJoueur, positionsAdversaires, nbLignes, nbColonnes);
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.CognerCaMotive)) {
            return listeCasesBonusDepTactique_RSCognerCaMotive;
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.CognerCaSurmotive)) {
            return listeCasesBonusDepTactique_RSCognerCaSurmotive;
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.Peureux)) {
            return listeCasesBonusDepTactique_RSPeureux;
        }
        return null;
    }

    /**
     * Priority is VicieuxGobelin, then VicieuxHommeBete, then Peureux; the result is null when
     * none applies.
     */
    public List<SPoint> getCasesBonusPosePiege(int versionMoteur) {
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.VicieuxGobelin)) {
            return listeCasesBonusPiege_RSVicieuxGobelin;
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.VicieuxHommeBete)) {
            return listeCasesBonusPiege_RSVicieuxHommeBete;
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.Peureux)) {
            return listeCasesBonusPiege_RSPeureux;
        }
        return null;
    }

    /**
     * Differs from objetActifSUtiliseGratuitement in two ways: SacAPieges also ignores Piege here,
     * and the blood chalice levels 1 to 5 count only from version V56.
     */
    public boolean objetActifEstIgnore(int versionMoteur, Objet.TypeObjet objetActif) {
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.AffiniteAvecLesLances) && objetActif.equals(Objet.TypeObjet.CarapaceVerte)) {
            return true;
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.AffiniteAvecLesPieges) && objetActif.equals(Objet.TypeObjet.Piege)) {
            return true;
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.SacAPieges) && objetActif.equals(Objet.TypeObjet.Piege)) {
            return true;
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.Voleur) && objetActif.equals(Objet.TypeObjet.EtoileDeLancer)) {
            return true;
        }
        return versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V56.getId() && this.listeReglesSpeciales.contains(ReglesSpeciales.PorteurDeCaliceDeSang) && (objetActif.equals(Objet.TypeObjet.CaliceDeSangNiv1) ||
                objetActif.equals(Objet.TypeObjet.CaliceDeSangNiv2) || objetActif.equals(Objet.TypeObjet.CaliceDeSangNiv3) ||
                objetActif.equals(Objet.TypeObjet.CaliceDeSangNiv4) || objetActif.equals(Objet.TypeObjet.CaliceDeSangNiv5));
    }

    /**
     * Here the chalice check has no version gate, and SacAPieges is not tested.
     */
    public boolean objetActifSUtiliseGratuitement(int versionMoteur, Objet.TypeObjet objetActif) {
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.AffiniteAvecLesLances) && objetActif.equals(Objet.TypeObjet.CarapaceVerte)) {
            return true;
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.AffiniteAvecLesPieges) && objetActif.equals(Objet.TypeObjet.Piege)) {
            return true;
        }
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.Voleur) && objetActif.equals(Objet.TypeObjet.EtoileDeLancer)) {
            return true;
        }
        return this.listeReglesSpeciales.contains(ReglesSpeciales.PorteurDeCaliceDeSang) && (objetActif.equals(Objet.TypeObjet.CaliceDeSangNiv1) ||
                objetActif.equals(Objet.TypeObjet.CaliceDeSangNiv2) || objetActif.equals(Objet.TypeObjet.CaliceDeSangNiv3) ||
                objetActif.equals(Objet.TypeObjet.CaliceDeSangNiv4) || objetActif.equals(Objet.TypeObjet.CaliceDeSangNiv5));
    }

    public abstract Vitesse getVitesse(int versionMoteur);

    /**
     * Returns false only for characters that have the Lourd rule.
     */
    public boolean peutSubirGrosChoc(int versionMoteur) {
        return !this.listeReglesSpeciales.contains(ReglesSpeciales.Lourd);
    }

    /**
     * The Costaud rule raises the limit from 2 to 3.
     */
    public int maximumObjetsActifsTransportables(int versionMoteur) {
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.Costaud)) {
            return 3;
        }
        return 2;
    }

    /**
     * Returns null below version V24 or when the requested type has no entry in mapObjetsBonus.
     * Example: a character built above V58 with AffiniteAvecLesLances receives CarapaceVerte when
     * it requests Champi.
     */
    public final Objet.TypeObjet obtentionObjetBonus(Objet.TypeObjet objetDemande, int versionMoteur) {
        if (versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V24.getId() && this.mapObjetsBonus.containsKey(objetDemande)) {
            return this.mapObjetsBonus.get(objetDemande);
        }
        return null;
    }

    /**
     * Base defaults returned whatever the version; subclasses may override them.
     */
    public int getResultatPourVol(int versionMoteur) {
        return 60;
    }

    public int getResultatPourDesamorcage(int versionMoteur) {
        return 60;
    }

    public int impactEtoilesDeLancer(int versionMoteur) {
        return 1;
    }

    public int porteeZoneSoutien(int versionMoteur) {
        return 2;
    }

    public boolean partageObjetsPassifs(int versionMoteur, int idPersonnageConcerne) {
        return true;
    }

    public boolean partageObjetsActifs(int versionMoteur, int idPersonnageConcerne) {
        return true;
    }

    public int puissanceEmpoisonnement(int versionMoteur) {
        return 1;
    }

    /**
     * PeauEcailleuse gives 10; otherwise the result is 0.
     */
    public int getMalusAttaqueAdverse(int versionMoteur) {
        if (this.listeReglesSpeciales.contains(ReglesSpeciales.PeauEcailleuse)) {
            return 10;
        }
        return 0;
    }

    public int getProbaVictoireMorsure(int versionMoteur) {
        return 50;
    }

    public int getNbMorsuresParDeplacement(int versionMoteur) {
        return 1;
    }

    public int getPorteePleurs(int versionMoteur) {
        return 0;
    }

    public abstract int getDelayAnimDepartSaut();

    public abstract int getDelayAnimArriveeSaut();


    /**
     * Runs one of two version-dependent algorithms, one from V15 on and one from V13 up to V15,
     * and returns null for older versions. Both start with the forward cell (0,1) and add one
     * relative offset for each matching opponent next to the player, so two opponents on the same
     * cell add the same offset twice.
     */
    private List<SPoint> casesBonusDepTactiqueRSVitPourCogner(int versionMoteur, SPoint positionJoueur, List<SPoint> positionsAdversaires, int nbLignes, int nbColonnes) {
        if (versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V15.getId()) {
            ArrayList<SPoint> listeCasesActionDep = new ArrayList<>();
            listeCasesActionDep.add(new SPoint(0, 1));

            // Shifts the caller's positionJoueur by -1, +2, then -1 on y to read the neighbouring
            // row values, passing 0 and nbLignes - 1 as extra arguments; the object passed in is
            // changed in place during these steps.
            positionJoueur.addY(-1, 0, nbLignes - 1);
            int posJoueurYMoins1 = positionJoueur.getY();
            positionJoueur.addY(2, 0, nbLignes - 1);
            int posJoueurYPlus1 = positionJoueur.getY();
            positionJoueur.addY(-1, 0, nbLignes - 1);

            // Reads the neighbouring columns the same way on x, passing 0 and nbColonnes - 1.
            positionJoueur.addX(-1, 0, nbColonnes - 1);
            int posJoueurXMoins1 = positionJoueur.getX();
            positionJoueur.addX(2, 0, nbColonnes - 1);
            int posJoueurXPlus1 = positionJoueur.getX();
            positionJoueur.addX(-1, 0, nbColonnes - 1);

            // In the row above, an opponent at x - 1, x + 1 or x adds (-1,-1), (1,-1) or (0,-1).
            // In the row below, only the two diagonals count, adding (-1,1) or (1,1). Example:
            // with posJoueurYMoins1 = 4 and posJoueurXPlus1 = 4, an opponent at (4,4) adds (1,-1).
            for (SPoint posAdv : positionsAdversaires) {
                if (posAdv.getY() == posJoueurYMoins1) {
                    if (posAdv.getX() == posJoueurXMoins1) {
                        listeCasesActionDep.add(new SPoint(-1, -1));
                    } else {
                        if (posAdv.getX() == posJoueurXPlus1) {
                            listeCasesActionDep.add(new SPoint(1, -1));
                        } else {
                            if (posAdv.getX() == positionJoueur.getX()) {
                                listeCasesActionDep.add(new SPoint(0, -1));
                            }
                        }
                    }
                } else {
                    if (posAdv.getY() == posJoueurYPlus1) {
                        if (posAdv.getX() == posJoueurXMoins1) {
                            listeCasesActionDep.add(new SPoint(-1, 1));
                        } else {
                            if (posAdv.getX() == posJoueurXPlus1) {
                                listeCasesActionDep.add(new SPoint(1, 1));
                            }
                        }
                    }
                }
            }
            return listeCasesActionDep;
        }
        // From V13 the x offset comes straight from the coordinate difference dx. Above, any
        // opponent with |dx| <= 1 adds (dx,-1); below, only |dx| == 1 adds (dx,1). Example: for a
        // player at x = 3 with posJoueurYPlus1 = 6, an opponent at (2,6) adds (-1,1).
        if (versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V13.getId()) {
            ArrayList<SPoint> listeCasesActionDep = new ArrayList<>();
            listeCasesActionDep.add(new SPoint(0, 1));

            positionJoueur.addY(-1, 0, nbLignes - 1);
            int posJoueurYMoins1 = positionJoueur.getY();
            positionJoueur.addY(2, 0, nbLignes - 1);
            int posJoueurYPlus1 = positionJoueur.getY();
            positionJoueur.addY(-1, 0, nbLignes - 1);

            for (SPoint posAdv : positionsAdversaires) {
                if (posAdv.getY() == posJoueurYMoins1 && Math.abs(posAdv.getX() - positionJoueur.getX()) <= 1) {
                    listeCasesActionDep.add(new SPoint(posAdv.getX() - positionJoueur.getX(), -1));
                } else if (posAdv.getY() == posJoueurYPlus1 && Math.abs(posAdv.getX() - positionJoueur.getX()) == 1) {
                    listeCasesActionDep.add(new SPoint(posAdv.getX() - positionJoueur.getX(), 1));
                }
            }
            return listeCasesActionDep;
        }
        return null;
    }

    /**
     * Scale factors of 1, 1.5 and 3, one per sprite size passed to the image getters.
     */
    public enum SPRITE_SIZE {
        XSMALL(1f), SMALL(1.5f), NORMAL(3f);
        final float factor;

        SPRITE_SIZE(float factor) {
            this.factor = factor;
        }

        public float getFactor() {
            return factor;
        }
    }

    public enum Vitesse {
        V1(1), V2(2), V3(3), V4(4);

        int id;

        Vitesse(int id) {
            this.id = id;
        }

        /**
         * Any id other than 1, 2 or 3, including 0 or a negative value, maps to V4.
         */
        public static Vitesse fromId(int id) {
            switch (id) {
                case 1:
                    return V1;
                case 2:
                    return V2;
                case 3:
                    return V3;
                default:
                    return V4;
            }
        }

        /**
         * Adds bonus to the id and maps the result back through fromId, so anything outside 1 to 3
         * becomes V4. Example: V3 plus 2 gives id 5, hence V4, and V2 minus 3 gives id -1, also
         * V4.
         */
        public static Vitesse add(Vitesse v, int bonus) {
            int currentId = v.id;
            int nvId = currentId + bonus;
            return Vitesse.fromId(nvId);
        }
    }
}
