/*
 * Defines a persisted game item: an ObjectBox entity that links one item type to the player who
 * owns it, and copies that player's id, name, online id, sticky game id and first-turn position
 * when the item is built. All instances read and write through one static Box, which the
 * constructors or getBox() create on first use. The nested TypeObjet enum is a fixed table of
 * every item type, holding its display priority, range, rarity, string resources and the result
 * values that yield it. Its static helpers find a type by id, JSON key or result value and build
 * localized description lines for a console. TypeObjetConverter stores the type as its integer id.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One owned item row, sorted by its type's display priority. The owner's fields hold values copied
 * from the Joueur at construction and are not refreshed afterwards.
 */
@Entity
public final class Objet implements Comparable<Objet>
{
    //@name Attributs associés à ObjectBox
    @Id
    long id;
    /**
     * Saved as the enum's id column through TypeObjetConverter, so renaming or reordering
     * constants does not change stored rows. Reusing or changing an id would.
     */
    @Convert(converter = TypeObjetConverter.class, dbType = Integer.class)
    TypeObjet typeObjet;
    /**
     * ObjectBox relation to the owning Joueur. Objet_ is the generated property metadata this
     * relation needs.
     */
    ToOne<Joueur> proprietaire = new ToOne<>(this, Objet_.proprietaire);
    /**
     * These copies let callers read owner details without resolving the ToOne relation. They are
     * snapshots and do not follow later changes to the Joueur.
     */
    long proprietaireId;
    String nomProprietaire;
    String objIdProprietaire;
    long stickyPartieId;
    int indexPersonnageProprietaire;
    transient BoxStore __boxStore; // Propriété générée par ObjectBox lorsqu'il y a une relation 1-1 ou 1-* (ToOne ou ToMany)

    /**
     * Box shared by every Objet instance and by getBox(). It stays null until the first
     * constructor call or getBox() call sets it.
     */
    static private Box<Objet> objetBox = null;



    /**
     * Orders items by descending prioriteOrdreAffichage, so higher priorities sort first. For
     * example, Piege (100) compared with Etoile (10) returns -1, which places Piege first. Types
     * with equal priority, such as BaguetteDeFeu and BaguetteDeTeleportation (both 1), compare as
     * 0 and keep no defined order between them.
     */
    @Override
    public int compareTo(Objet o)
    {
        if(this.typeObjet.getPrioriteOrdreAffichage() < o.typeObjet.getPrioriteOrdreAffichage())
        {
            return 1;
        }
        else if(this.typeObjet.getPrioriteOrdreAffichage() > o.typeObjet.getPrioriteOrdreAffichage())
        {
            return -1;
        }
        return 0;
    }



    /**
     * No-argument constructor for ObjectBox to use when it loads rows. It only makes sure the
     * shared Box exists, and the fields are filled in afterwards.
     */
    public Objet()
    {
        init();
    }



    /**
     * Builds a new item for a player. The id stays 0, so ObjectBox treats it as a new row when it
     * is saved. The owner's id, name, online id, sticky game id and first-turn position are copied
     * here. _proprietaire must not be null because its getters are called directly.
     */
    public Objet(TypeObjet _typeObjet, Joueur _proprietaire)
    {
        init();

        typeObjet = _typeObjet;
        proprietaire.setTarget(_proprietaire);
        proprietaireId = _proprietaire.getId();
        nomProprietaire = _proprietaire.getNom();
        objIdProprietaire = _proprietaire.getOnlineId();
        stickyPartieId = _proprietaire.getStickyPartieId();
        indexPersonnageProprietaire = _proprietaire.getPositionPremierTourDeJeu();
    }



    /**
     * Same as the two-argument constructor, but with an explicit id, so putting it into the Box
     * targets that id. indexPersonnageProprietaire is not set here, so it stays 0 until
     * setIndexPersonnageProprietaire is called.
     */
    public Objet(long _id, TypeObjet _typeObjet, Joueur _proprietaire)
    {
        init();

        id = _id;
        typeObjet = _typeObjet;
        proprietaire.setTarget(_proprietaire);
        nomProprietaire = _proprietaire.getNom();
        proprietaireId = _proprietaire.getId();
        objIdProprietaire = _proprietaire.getOnlineId();
        stickyPartieId = _proprietaire.getStickyPartieId();
    }



    /**
     * Called by each constructor so that the static Box is ready before any instance is used.
     */
    private void init()
    {
        if(objetBox == null)
        {
            creerBox();
        }
    }



    /**
     * Asks the store returned by ObjectBox.get() for the Objet box and caches it in the static
     * field.
     */
    private static void creerBox()
    {
        objetBox = ObjectBox.get().boxFor(Objet.class);
    }



    /**
     * Entry point to the Objet table for code that has no instance yet. It creates the Box on
     * first use in the same way init() does.
     */
    public static Box<Objet> getBox()
    {
        if(objetBox == null)
        {
            creerBox();
        }

        return objetBox;
    }



    //==================================
    //         Getters, Setters
    //==================================

    public long getId()
    {
        return id;
    }

    public long getProprietaireId()
    {
        return proprietaireId;
    }

    public String getNomProprietaire()
    {
        return nomProprietaire;
    }

    public int getIndexPersonnageProprietaire()
    {
        return indexPersonnageProprietaire;
    }

    /**
     * Lets callers change the position copied at construction, for example for an item built with
     * the explicit-id constructor.
     */
    public void setIndexPersonnageProprietaire( int ind )
    {
        indexPersonnageProprietaire = ind;
    }

    public TypeObjet getTypeObjet()
    {
        return typeObjet;
    }

    public String getObjIdProprietaire()
    {
        return objIdProprietaire;
    }



    @NonNull
    @Override
    public String toString()
    {
        // Debug text: row id, the type's own toString (type id and genre), owner id and sticky
        // game id.
        String s = "";

        s += "Objet : id " + id + ", " + typeObjet.toString() + ", id prop : " + proprietaireId + ", SPid : " + stickyPartieId;

        return s;
    }



    //==================================
    //             Enums
    //==================================
    public enum GenreObjet
    {
            /**
             * Each genre has a numeric code set at declaration. TypeObjet marks each item type as
             * Actif or Passif through this enum.
             */
            Unknown             (0)
        ,   Actif               (1)
        ,   Passif              (2)
        ;



        int id;
        GenreObjet( int _id )
        {
            id = _id;
        }
    }



    /**
     * Offensive or defensive profile, given to each TypeObjet. The numeric code is fixed at
     * declaration.
     */
    public enum ProfilObjet
    {
            Unknown             (0)
        ,   Offensif            (1)
        ,   Defensif            (2)
        ;



        int id;
        ProfilObjet( int _id )
        {
            id = _id;
        }
    }



    /**
     * Static table of item types. Argument order in each constant: id, typeGlobal, display
     * priority, JSON key, genre, profile, range (-1 means no range), name string, rarity, special
     * flag, result values, detail strings, obtain strings, surplus strings. The obtain and surplus
     * lists are passed in the reverse order of how the fields are declared below.
     */
    public enum TypeObjet
    {
        /**
         * The fallback type that the converter returns for unknown stored ids. It has no result
         * values, so typeObjetDepuisResultatDes never returns it.
         */
        Unknown                     (0
                ,0
                ,0
                ,"Unknown"
                ,GenreObjet.Unknown
                ,ProfilObjet.Unknown
                ,-1
                ,0
                ,0
                ,true
                ,Collections.emptyList()
                ,Collections.emptyList()
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ,   Piege                   (1
                ,1
                ,100
                ,"Banane"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,-1
                ,R.string.nom_objet_banane
                ,10
                ,false
                ,Arrays.asList(6, 8)
                ,Arrays.asList(
                R.string.obj_piege_resume_1
                ,R.string.obj_piege_resume_2
                ,R.string.obj_piege_resume_3
                ,R.string.obj_piege_resume_4
                ,R.string.obj_piege_resume_5
                ,R.string.obj_piege_resume_6)
                ,Collections.singletonList(R.string.partie_en_cours_recuperation_banane)
                ,Arrays.asList(R.string.partie_en_cours_recuperation_banane_surplus_m, R.string.partie_en_cours_recuperation_banane_surplus_f)
        )
        ,   CarapaceRouge           (2
                ,2
                ,80
                ,"CarapaceRouge"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,10
                ,R.string.nom_objet_carapace_rouge
                ,40
                ,false
                ,Collections.singletonList(4)
                ,Arrays.asList(
                R.string.obj_hache_resume_1
                ,R.string.obj_hache_resume_2
                ,R.string.obj_hache_resume_3
                ,R.string.obj_hache_resume_4
                ,R.string.obj_hache_resume_5
                ,R.string.obj_hache_resume_6)
                ,Arrays.asList(R.string.partie_en_cours_recuperation_carapaceRouge_m,R.string.partie_en_cours_recuperation_carapaceRouge_f)
                ,Collections.singletonList(R.string.partie_en_cours_recuperation_carapaceRouge_surplus)
        )
        ,   CarapaceVerte           (3
                ,3
                ,90
                ,"CarapaceVerte"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,6
                ,R.string.nom_objet_carapace_verte
                ,30
                ,false
                ,Collections.singletonList(5)
                ,Arrays.asList(
                R.string.obj_lance_resume_1
                ,R.string.obj_lance_resume_2
                ,R.string.obj_lance_resume_3
                ,R.string.obj_lance_resume_4
                ,R.string.obj_lance_resume_5
                ,R.string.obj_lance_resume_6
                ,R.string.obj_lance_resume_7)
                ,Collections.singletonList(R.string.partie_en_cours_recuperation_carapaceVerte)
                ,Collections.singletonList(R.string.partie_en_cours_recuperation_carapaceVerte_surplus)
        )
        ,   CarapaceBleue           (4
                ,4
                ,70
                ,"CarapaceBleue"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,25
                ,R.string.nom_objet_carapace_bleue
                ,60
                ,false
                ,Collections.singletonList(2)
                ,Arrays.asList(
                R.string.obj_anneau_feu_resume_1
                ,R.string.obj_anneau_feu_resume_2
                ,R.string.obj_anneau_feu_resume_3
                ,R.string.obj_anneau_feu_resume_4
                ,R.string.obj_anneau_feu_resume_5)
                ,Arrays.asList(R.string.partie_en_cours_recuperation_carapaceBleue_m,R.string.partie_en_cours_recuperation_carapaceBleue_f)
                ,Arrays.asList(R.string.partie_en_cours_recuperation_carapaceBleue_surplus_m, R.string.partie_en_cours_recuperation_carapaceBleue_surplus_f)
        )
        ,   Champi                  (5
                ,5
                ,50
                ,"Champi"
                ,GenreObjet.Actif
                ,ProfilObjet.Defensif
                ,6
                ,R.string.nom_objet_champi
                ,50
                ,false
                ,Collections.singletonList(11)
                ,Arrays.asList(
                R.string.obj_bouteille_resume_1
                ,R.string.obj_bouteille_resume_2)
                ,Collections.singletonList(R.string.partie_en_cours_recuperation_champi)
                ,Arrays.asList(R.string.partie_en_cours_recuperation_champi_surplus_m, R.string.partie_en_cours_recuperation_champi_surplus_f)
        )
        ,   ChampiDore              (6
                ,6
                ,40
                ,"ChampiDore"
                ,GenreObjet.Actif
                ,ProfilObjet.Defensif
                ,10
                ,R.string.nom_objet_champi_dore
                ,60
                ,false
                ,Collections.singletonList(12)
                ,Arrays.asList(
                R.string.obj_seringue_resume_1
                ,R.string.obj_seringue_resume_2)
                ,Collections.singletonList(R.string.partie_en_cours_recuperation_champiDore)
                ,Arrays.asList(R.string.partie_en_cours_recuperation_champiDore_surplus_m, R.string.partie_en_cours_recuperation_champiDore_surplus_f)
        )
        ,   Eclair                  (7
                ,7
                ,60
                ,"Eclair"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,-1
                ,R.string.nom_objet_eclair
                ,50
                ,false
                ,Collections.singletonList(3)
                ,Arrays.asList(
                R.string.obj_anneau_foudre_resume_1
                ,R.string.obj_anneau_foudre_resume_2
                ,R.string.obj_anneau_foudre_resume_3
                ,R.string.obj_anneau_foudre_resume_4)
                ,Collections.singletonList(R.string.partie_en_cours_recuperation_eclair)
                ,Collections.singletonList(R.string.partie_en_cours_recuperation_eclair_surplus)
        )
        ,   Etoile                  (8
                ,8
                ,10
                ,"Etoile"
                ,GenreObjet.Passif
                ,ProfilObjet.Defensif
                ,-1
                ,R.string.nom_objet_etoile
                ,20
                ,false
                ,Collections.singletonList(7)
                ,Arrays.asList(
                R.string.obj_trefle_resume_1
                ,R.string.obj_trefle_resume_2
                ,R.string.obj_trefle_resume_3
                ,R.string.obj_trefle_resume_4)
                ,Arrays.asList(R.string.partie_en_cours_recuperation_etoile_m, R.string.partie_en_cours_recuperation_etoile_f)
                ,Collections.emptyList()
        )
        ,   Klaxon                  (9
                ,9
                ,20
                ,"Klaxon"
                ,GenreObjet.Passif
                ,ProfilObjet.Defensif
                ,-1
                ,R.string.nom_objet_klaxon
                ,30
                ,false
                ,Collections.singletonList(9)
                ,Arrays.asList(
                R.string.obj_bouclier_resume_1
                ,R.string.obj_bouclier_resume_2
                ,R.string.obj_bouclier_resume_3)
                ,Collections.singletonList(R.string.partie_en_cours_recuperation_klaxon)
                ,Collections.emptyList()
        )
        ,   Piece                   (10
                ,10
                ,30
                ,"Piece"
                ,GenreObjet.Passif
                ,ProfilObjet.Defensif
                ,-1
                ,R.string.nom_objet_piece
                ,40
                ,false
                ,Collections.singletonList(10)
                ,Arrays.asList(
                R.string.obj_piece_resume_1
                ,R.string.obj_piece_resume_2
                ,R.string.obj_piece_resume_3
                ,R.string.obj_piece_resume_4
                ,R.string.obj_piece_resume_5)
                ,Collections.singletonList(R.string.partie_en_cours_recuperation_piece)
                ,Collections.emptyList()
        )
        ,   BaguetteDeFeu           (11
                ,11
                ,1
                ,"BagFeu"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,8
                ,R.string.nom_objet_baguette_de_feu
                ,1000
                ,true
                ,Collections.emptyList()
                ,Arrays.asList(
                R.string.obj_bag_feu_resume_1
                ,R.string.obj_bag_feu_resume_2
                ,R.string.obj_bag_feu_resume_3
                ,R.string.obj_bag_feu_resume_4
                ,R.string.obj_bag_feu_resume_5
                ,R.string.obj_bag_feu_resume_6
                ,R.string.obj_bag_feu_resume_7
                ,R.string.obj_bag_feu_resume_8)
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ,   BaguetteDeTeleportation (12
                ,11
                ,1
                ,"BagTp"
                ,GenreObjet.Actif
                ,ProfilObjet.Defensif
                ,-1
                ,R.string.nom_objet_baguette_de_teleportation
                ,1000
                ,true
                ,Collections.emptyList()
                ,Arrays.asList(
                R.string.obj_bag_tp_resume_1
                ,R.string.obj_bag_tp_resume_2
                ,R.string.obj_bag_tp_resume_3
                ,R.string.obj_bag_tp_resume_4
                ,R.string.obj_bag_tp_resume_5
                ,R.string.obj_bag_tp_resume_6)
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ,   Crotte                  (13
                ,12
                ,0
                ,"Crot"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,-1
                ,R.string.nom_objet_crotte
                ,1000
                ,true
                ,Collections.emptyList()
                ,Collections.emptyList()
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ,   EtoileDeLancer          (14
                ,13
                ,11
                ,"EtoileLancer"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,4
                ,R.string.nom_objet_etoile_de_lancer
                ,1000
                ,true
                ,Collections.emptyList()
                ,Arrays.asList(
                R.string.obj_etoile_lancer_resume_1
                ,R.string.obj_etoile_lancer_resume_2
                ,R.string.obj_etoile_lancer_resume_3
                ,R.string.obj_etoile_lancer_resume_4
                ,R.string.obj_etoile_lancer_resume_5
                ,R.string.obj_etoile_lancer_resume_6
                ,R.string.obj_etoile_lancer_resume_7)
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ,   CaliceDeSangNiv1        (15
                ,14
                ,11
                ,"CaliceSangNiv1"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,-1
                ,R.string.nom_objet_calice_de_sang
                ,1000
                ,true
                ,Collections.emptyList()
                ,Arrays.asList(
                R.string.obj_calice_de_sang_niv1_resume_1
                ,R.string.obj_calice_de_sang_niv1_resume_2
                ,R.string.obj_calice_de_sang_niv1_resume_3)
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ,   CaliceDeSangNiv2        (16
                ,14
                ,11
                ,"CaliceSangNiv2"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,-1
                ,R.string.nom_objet_calice_de_sang
                ,1000
                ,true
                ,Collections.emptyList()
                ,Arrays.asList(
                R.string.obj_calice_de_sang_niv2_resume_1
                ,R.string.obj_calice_de_sang_niv2_resume_2
                ,R.string.obj_calice_de_sang_niv2_resume_3)
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ,   CaliceDeSangNiv3        (17
                ,14
                ,11
                ,"CaliceSangNiv3"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,-1
                ,R.string.nom_objet_calice_de_sang
                ,1000
                ,true
                ,Collections.emptyList()
                ,Arrays.asList(
                R.string.obj_calice_de_sang_niv3_resume_1
                ,R.string.obj_calice_de_sang_niv3_resume_2
                ,R.string.obj_calice_de_sang_niv3_resume_3)
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ,   CaliceDeSangNiv4        (18
                ,14
                ,11
                ,"CaliceSangNiv4"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,-1
                ,R.string.nom_objet_calice_de_sang
                ,1000
                ,true
                ,Collections.emptyList()
                ,Arrays.asList(
                R.string.obj_calice_de_sang_niv4_resume_1
                ,R.string.obj_calice_de_sang_niv4_resume_2
                ,R.string.obj_calice_de_sang_niv4_resume_3)
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ,   CaliceDeSangNiv5        (19
                ,14
                ,11
                ,"CaliceSangNiv5"
                ,GenreObjet.Actif
                ,ProfilObjet.Offensif
                ,-1
                ,R.string.nom_objet_calice_de_sang
                ,1000
                ,true
                ,Collections.emptyList()
                ,Arrays.asList(
                R.string.obj_calice_de_sang_niv5_resume_1
                ,R.string.obj_calice_de_sang_niv5_resume_2
                ,R.string.obj_calice_de_sang_niv5_resume_3)
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ,   PotionDeRechargeMagique (20
                ,15
                ,11
                ,"PotionDeRecharge"
                ,GenreObjet.Actif
                ,ProfilObjet.Defensif
                ,-1
                ,R.string.nom_objet_potion_de_recharge
                ,1000
                ,true
                ,Collections.emptyList()
                ,Arrays.asList(
                R.string.obj_potion_de_recharge_resume_1
                ,R.string.obj_potion_de_recharge_resume_2)
                ,Collections.emptyList()
                ,Collections.emptyList()
        )
        ;



        // Stockés :
        int     id;
        /**
         * Grouping code that several types can share. BaguetteDeFeu and BaguetteDeTeleportation
         * both have 11, and the five CaliceDeSang levels all have 14, so from Crotte onward the id
         * and typeGlobal no longer match.
         */
        int     typeGlobal;
        /**
         * Higher values sort earlier under Objet.compareTo.
         */
        int     prioriteOrdreAffichage;
        GenreObjet genreObjet;
        int     resourceStringsNomObjet;
        /**
         * Key used by fromJsonDataKey. Each constant has a different key, so a lookup matches at
         * most one type.
         */
        String  jsonDataKey;
        /**
         * Weight value stored per type. Every special type has 1000.
         */
        int     rarete;
        /**
         * Base range before getPortee adds any bonus. A value of -1 tells getResumeObjet not to
         * format a range into the description.
         */
        int     portee;
        /**
         * True for Unknown and for every type from BaguetteDeFeu onward. All of these have an
         * empty result-value list.
         */
        boolean special;
        ProfilObjet profilObjet;
        /**
         * Result values that map to this type in typeObjetDepuisResultatDes. Across the table,
         * each value from 2 to 12 appears in exactly one list, for example 6 and 8 both go to
         * Piege.
         */
        List<Integer> sommeDesDes;
        /**
         * String resources for the description lines. Index 1 is formatted with the range whenever
         * portee is not -1.
         */
        List<Integer> resDetailsResume;
        /**
         * String resources filled from the constructor's last argument, which the constants list
         * after the obtain strings.
         */
        List<Integer> resGaspillageObjet;
        List<Integer> resObtentionObjet;

        /**
         * Stores the table values as given. The lists are kept as passed: Collections and Arrays
         * lists that cannot grow, and some of them cannot change at all.
         */
        TypeObjet(int _id, int _typeGlobal, int _prioriteOrdreAffichage, String _jsonDataKey, GenreObjet _genreObjet, ProfilObjet _profilObjet, int _portee, int _resourceStringsNomObjet, int _rarete, boolean _special, List<Integer> _sommeDesDes, List<Integer> _resDetailsResume, List<Integer> _resObtentionObjet, List<Integer> _resGaspillageObjet )
        {
            id                      = _id;
            typeGlobal              = _typeGlobal;
            prioriteOrdreAffichage  = _prioriteOrdreAffichage;
            genreObjet = _genreObjet;
            resourceStringsNomObjet = _resourceStringsNomObjet;
            jsonDataKey             = _jsonDataKey;
            rarete                  = _rarete;
            portee                  = _portee;
            special                 = _special;
            profilObjet             = _profilObjet;
            sommeDesDes             = _sommeDesDes;
            resDetailsResume        = _resDetailsResume;
            resGaspillageObjet      = _resGaspillageObjet;
            resObtentionObjet       = _resObtentionObjet;
        }



        public int getId()
        {
            return id;
        }

        /**
         * The same list object the constant was built with. Changing it in place would change the
         * lookup table for the whole app.
         */
        public List<Integer> getSommeDesDes()
        {
            return sommeDesDes;
        }

        public List<Integer> getResDetailsResume() {
            return resDetailsResume;
        }

        public List<Integer> getResGaspillageObjet() {
            return resGaspillageObjet;
        }

        public List<Integer> getResObtentionObjet() {
            return resObtentionObjet;
        }

        public int getPrioriteOrdreAffichage() {
            return prioriteOrdreAffichage;
        }

        public GenreObjet getGenreObjet() {
            return genreObjet;
        }

        public String getJsonDataKey() {
            return jsonDataKey;
        }

        public boolean isSpecial() {
            return special;
        }

        public int getRarete() {
            return rarete;
        }

        public ProfilObjet getProfilObjet() {
            return profilObjet;
        }

        public int getTypeGlobal() { return typeGlobal; }



        /**
         * Range actually used for a character. Characters with the MaitriseDeLAerodynamisme rule,
         * under the given engine version, get 2 more. For example, CarapaceBleue's 25 becomes 27.
         * With a null character the base range is returned unchanged.
         */
        public int getPortee(@Nullable Personnage personnageUtilisant, int versionMoteur)
        {
            int p = 0;

            // A null character means no bonus, so callers can ask for the range without a
            // character.
            if( personnageUtilisant != null )
            {
                if (personnageUtilisant.getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.MaitriseDeLAerodynamisme))
                {
                    p = 2;
                }
            }

            return portee + p;
        }



        /**
         * Maps a result value to the first type, in declaration order, whose sommeDesDes contains
         * it. For example, 4 gives CarapaceRouge and 8 gives Piege.
         */
        public static TypeObjet typeObjetDepuisResultatDes( int _resultatDes )
        {
            // The scan goes in declaration order. Because no value appears in two lists, the order
            // does not change the result.
            for( TypeObjet roug : TypeObjet.values() )
            {
                if(roug.getSommeDesDes().contains(_resultatDes))
                {
                    return roug;
                }
            }

            // Any value outside 2 to 12 matches no list, so it raises an unchecked exception
            // instead of returning a type.
            throw new RuntimeException("TypeObjet::typeObjetDepuisResultatDes() obj inconnu pour résultat : " + _resultatDes);
        }



        @NonNull
        @Override
        public String toString()
        {
            String s = "";

            s += "Type objet : " + id + ", genre " + genreObjet;

            return s;
        }

        /**
         * Linear search by JSON key. It returns null when nothing matches, including for a null
         * key, because equals(null) is false for every stored key.
         */
        public static TypeObjet fromJsonDataKey(String jsonDataKey)
        {
            for(TypeObjet type : TypeObjet.values())
            {
                if(type.getJsonDataKey().equals( jsonDataKey ))
                {
                    return type;
                }
            }

            return null;
        }

        /**
         * Linear search by numeric id. Ids outside 0 to 20 return null, so callers must handle
         * that.
         */
        public static TypeObjet fromId(int id) {
            for (TypeObjet type : TypeObjet.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Localized display name for an id, read from the Context's resources. It returns null for
         * Unknown and for ids that match no type.
         */
        @Nullable
        public static String nameFromId(int id, Context context) {
            TypeObjet type = TypeObjet.fromId(id);
            if (type != null) {
                // The names here repeat each constant's resourceStringsNomObjet. A new type needs
                // its own case, or it falls to default and gets a null name.
                switch (type) {
                    case Piege:
                        return context.getResources().getString(R.string.nom_objet_banane);
                    case CarapaceVerte:
                        return context.getResources().getString(R.string.nom_objet_carapace_verte);
                    case CarapaceRouge:
                        return context.getResources().getString(R.string.nom_objet_carapace_rouge);
                    case CarapaceBleue:
                        return context.getResources().getString(R.string.nom_objet_carapace_bleue);
                    case Eclair:
                        return context.getResources().getString(R.string.nom_objet_eclair);
                    case Etoile:
                        return context.getResources().getString(R.string.nom_objet_etoile);
                    case Klaxon:
                        return context.getResources().getString(R.string.nom_objet_klaxon);
                    case Piece:
                        return context.getResources().getString(R.string.nom_objet_piece);
                    case Champi:
                        return context.getResources().getString(R.string.nom_objet_champi);
                    case ChampiDore:
                        return context.getResources().getString(R.string.nom_objet_champi_dore);
                    case BaguetteDeFeu:
                        return context.getResources().getString(R.string.nom_objet_baguette_de_feu);
                    case BaguetteDeTeleportation:
                        return context.getResources().getString(R.string.nom_objet_baguette_de_teleportation);
                    case Crotte:
                        return context.getResources().getString(R.string.nom_objet_crotte);
                    case EtoileDeLancer:
                        return context.getResources().getString(R.string.nom_objet_etoile_de_lancer);
                    // All five CaliceDeSang levels share one display name. Only their description
                    // strings differ.
                    case CaliceDeSangNiv1:
                    case CaliceDeSangNiv2:
                    case CaliceDeSangNiv3:
                    case CaliceDeSangNiv4:
                    case CaliceDeSangNiv5:
                        return context.getResources().getString(R.string.nom_objet_calice_de_sang);
                    case Unknown:
                    default:
                        return null;
                }
            }
            return null;
        }

        /**
         * Writes each description line for an item to the engine's informative console. If a
         * character is given, it adds two more lines for each condition that holds: the item can
         * be used for free, and the item is ignored (transpGratuit). MoteurGraphique is passed
         * where getResumeObjet expects a Context, so it must be a Context.
         */
        public static void afficherDetailsObjetDansConsole(MoteurGraphique moteurGraphique, int idObj, Personnage personnageUtilisant, int versionMoteur)
        {
            List<String> strResume = getResumeObjet(moteurGraphique, idObj, personnageUtilisant, versionMoteur);

            for( String s : strResume )
            {
                moteurGraphique.logDansConsoleInformative(s, false);
            }

            // Without a character, only the generic description lines are shown.
            if(personnageUtilisant != null)
            {
                // fromId is evaluated again for each check. An unknown id passes null on to the
                // Personnage methods.
                if(personnageUtilisant.objetActifSUtiliseGratuitement(versionMoteur, TypeObjet.fromId(idObj)))
                {
                    moteurGraphique.logDansConsoleInformative( moteurGraphique.getString(R.string.obj_util_gratuite_resume_1), false);
                    moteurGraphique.logDansConsoleInformative( moteurGraphique.getString(R.string.obj_util_gratuite_resume_2), false);
                }

                boolean transpGratuit = personnageUtilisant.objetActifEstIgnore(versionMoteur, TypeObjet.fromId(idObj));
                if(transpGratuit)
                {
                    moteurGraphique.logDansConsoleInformative( moteurGraphique.getString(R.string.obj_transp_gratuit_resume_1), false);
                    moteurGraphique.logDansConsoleInformative( moteurGraphique.getString(R.string.obj_transp_gratuit_resume_2), false);
                }
            }
        }

        /**
         * Builds the description lines by resolving each string resource in order. For
         * CarapaceVerte (range 6), the second line is formatted with 6, or with 8 when the
         * character has the range rule. An unknown id is reported to Crashlytics and gives an
         * empty list, not an exception.
         */
        private static List<String> getResumeObjet(Context context, int idObj, Personnage personnageUtilisant, int versionMoteur) {
            List<String> resumeObjet = new ArrayList<>();
            boolean calculPorteeNecessaire;
            TypeObjet obj = TypeObjet.fromId(idObj);
            if (obj != null) {
                // Only types with a real range, meaning portee is not -1, have a format
                // placeholder in their second line.
                if (obj.portee != -1) {
                    calculPorteeNecessaire = true;
                } else {
                    calculPorteeNecessaire = false;
                }

                for(int i = 0; i < obj.getResDetailsResume().size() ; i++) {
                    Integer resId = obj.getResDetailsResume().get(i);
                    String resume = context.getResources().getString(resId);

                    // Index 1 is the only line formatted. This relies on each ranged type's second
                    // string having exactly one numeric placeholder.
                    if(calculPorteeNecessaire && i == 1) {
                        int porte = obj.getPortee(personnageUtilisant, versionMoteur);
                        resume = String.format(resume, porte);
                    }
                    resumeObjet.add(resume);
                }
            } else {
                // Records a non-fatal report so a bad id shows up in crash reporting while the
                // caller still gets a usable empty list.
                FirebaseCrashlytics.getInstance().recordException(new Exception("getResumeObjet() obj null pour id : " + idObj));
            }

            return resumeObjet;
        }
    }





    //==================================
    //            Converters
    //==================================



    public static class TypeObjetConverter implements PropertyConverter<TypeObjet, Integer>
    {
        /**
         * Turns a stored integer back into a type. Null stays null, and an id that matches no
         * constant becomes Unknown instead of failing, so rows with ids no longer in the table can
         * still load.
         */
        @Override
        public TypeObjet convertToEntityProperty(Integer databaseValue)
        {
            if (databaseValue == null)
            {
                return null;
            }
            // The unboxed comparison with type.id runs only after the null check above, which
            // prevents a NullPointerException when unboxing.
            for (TypeObjet type : TypeObjet.values())
            {
                if (type.id == databaseValue)
                {
                    return type;
                }
            }
            // Fallback for ids that are stored but no longer defined in the enum.
            return TypeObjet.Unknown;
        }



        @Override
        public Integer convertToDatabaseValue(TypeObjet entityProperty)
        {
            // Stores the enum's id, not its ordinal or name, so the column value is fixed by the
            // table. For example, Piece is stored as 10.
            return entityProperty == null ? null : entityProperty.id;
        }
    }
}
