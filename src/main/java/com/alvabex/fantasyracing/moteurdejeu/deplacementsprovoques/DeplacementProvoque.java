/*
 * Models one forced movement stored as an ObjectBox entity: its type, fixed number of squares,
 * priority, the inflicting player ids, flags and the engine version it was created under. Every
 * constructor first runs init, which lazily opens a Box shared by all instances and sets the
 * sursis, shield and extra-player defaults before the caller's values are written. The
 * constructors taking a Personnage then call maJTypeChocSiNecessaire, which may turn a GrosChoc
 * into a PetitChoc. A ToOne links the movement to its DeplacementsProvoquesJoueur through
 * deplacementsProvoquesAssocieId, and a nested converter stores the type enum as its integer id.
 */
package com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Entity
public final class DeplacementProvoque {

    /**
     * Only the copy constructor sets priorite, so every other new instance starts at 0, the same
     * value as this constant.
     */
    public static final int PRIORITE_INITIALE = 0;

    //donnees a stocker en base de données

    @Id
    long id;

    /**
     * Stored as the enum's integer id through the nested converter, so renumbering an enum id
     * changes how existing rows are read back.
     */
    @Convert(converter = TypesDeplacementsProvoquesConcerter.class, dbType = Integer.class)
    TypesDeplacementsProvoques typeDeplacementProvoque;

    int nbCasesDeplacementFixe;

    /**
     * Raw key column of the ToOne below; the copy constructor sets this and the ToOne target id
     * together so both hold the same value.
     */
    long deplacementsProvoquesAssocieId;

    long priorite;

    boolean estEnSursis;

    long idJoueurInfligeant;

    boolean utilisationBouclierPossible;
    /**
     * The RelationInfo in DeplacementProvoque_ names deplacementsProvoquesAssocieId as the key
     * column behind this relation.
     */
    ToOne<DeplacementsProvoquesJoueur> deplacementsProvoquesAssocie = new ToOne<>(this,
            DeplacementProvoque_.deplacementsProvoquesAssocie);

    // renseigne par ObjectBox quand l'entite est attachee
    transient BoxStore __boxStore;

    /**
     * Stored as a single String through ListLongConverter; ajouterIdJoueurInfligeant keeps it free
     * of duplicates.
     */
    @Convert(converter = ListLongConverter.class,
        dbType = String.class)
    List<Long> idsJoueursInfligeantsSupplementaires;

    boolean estUneInfection;

    boolean estUnEncrottage;

    int versionMoteur;

    //constructeurs

    public DeplacementProvoque() {
        // Runs init even when ObjectBox builds the instance while reading, so ObjectBox.get() must
        // already be usable before the first entity is loaded.
        init();
        //empty constructor requested by ObjectBox
    }

    /**
     * Copies type, square count, inflicting player, sursis, priority, version and the two flags,
     * but leaves utilisationBouclierPossible and the extra-player list at the init defaults and
     * does not copy id, so a put stores it as a new row. The association id and ToOne target are
     * copied only when attacherAuDeplacementsProvoquesJoueur is true; otherwise the copy keeps
     * association id 0.
     */
    public DeplacementProvoque(final DeplacementProvoque deplacementProvoqueACopier,
                               final boolean attacherAuDeplacementsProvoquesJoueur) {
        init();
        this.typeDeplacementProvoque = deplacementProvoqueACopier.typeDeplacementProvoque;
        this.nbCasesDeplacementFixe = deplacementProvoqueACopier.nbCasesDeplacementFixe;
        this.idJoueurInfligeant = deplacementProvoqueACopier.idJoueurInfligeant;
        this.estEnSursis = deplacementProvoqueACopier.estEnSursis;
        if (attacherAuDeplacementsProvoquesJoueur) {
            this.deplacementsProvoquesAssocieId =
                deplacementProvoqueACopier.deplacementsProvoquesAssocieId;
            this.deplacementsProvoquesAssocie.setTargetId(this.deplacementsProvoquesAssocieId);
        }
        this.priorite = deplacementProvoqueACopier.priorite;
        this.versionMoteur = deplacementProvoqueACopier.versionMoteur;
        this.estUneInfection = deplacementProvoqueACopier.estUneInfection;
        this.estUnEncrottage = deplacementProvoqueACopier.estUnEncrottage;
    }

    /**
     *
     * @param lVersionMoteur la version actuelle du moteur a utiliser pour gérer les évolutions
     *                       entre versions de l'appli
     */
    public DeplacementProvoque(final TypesDeplacementsProvoques type,
                               final Personnage personnageSubissant,
                               final int lVersionMoteur) {
        this.init();
        this.versionMoteur = lVersionMoteur;
        this.typeDeplacementProvoque = type;
        // -1 is stored instead of a player id with this constructor; the other constructors take
        // the id from the caller.
        this.idJoueurInfligeant = -1;
        // Must come after type and versionMoteur are set, since the check reads both.
        maJTypeChocSiNecessaire(personnageSubissant);
    }

    public DeplacementProvoque(final TypesDeplacementsProvoques type,
                               final Personnage personnageSubissant,
                               final int lVersionMoteur,
                               final int nbCasesDeplacementFixeLocal,
                               final long idJoueurInfligeantLocal) {
        init();
        this.versionMoteur = lVersionMoteur;
        this.typeDeplacementProvoque = type;
        this.nbCasesDeplacementFixe = nbCasesDeplacementFixeLocal;
        this.idJoueurInfligeant = idJoueurInfligeantLocal;
        maJTypeChocSiNecessaire(personnageSubissant);
    }

    public DeplacementProvoque(final TypesDeplacementsProvoques type,
                               final Personnage personnageSubissant,
                               final int lVersionMoteur,
                               final long idJoueurInfligeantLocal) {
        init();
        this.versionMoteur = lVersionMoteur;
        this.typeDeplacementProvoque = type;
        this.idJoueurInfligeant = idJoueurInfligeantLocal;
        maJTypeChocSiNecessaire(personnageSubissant);
    }

    /**
     * Always builds a Pestiferation; the boolean only sets estUneInfection, and
     * maJTypeChocSiNecessaire then changes nothing because the type is not GrosChoc.
     */
    public DeplacementProvoque(final boolean pestiferationEstUneInfection,
                               final Personnage personnageSubissant,
                               final int lVersionMoteur,
                               int nbCasesDeplacementFixeLocal,
                               long idJoueurInfligeantLocal) {
        this.init();
        this.estUneInfection = pestiferationEstUneInfection;
        this.versionMoteur = lVersionMoteur;
        this.typeDeplacementProvoque = TypesDeplacementsProvoques.Pestiferation;
        this.nbCasesDeplacementFixe = nbCasesDeplacementFixeLocal;
        this.idJoueurInfligeant = idJoueurInfligeantLocal;
        maJTypeChocSiNecessaire(personnageSubissant);
    }

    /**
     * Because this runs before the caller's values are written, a constructor can still override
     * these defaults, as the copy constructor does for estEnSursis.
     */
    private void init() {
        if (deplacementProvoqueBox == null) creerBox();
        this.estEnSursis = false;
        this.utilisationBouclierPossible = true;
        this.idsJoueursInfligeantsSupplementaires = new ArrayList<>();
    }

    //static

    private static Box<DeplacementProvoque> deplacementProvoqueBox = null;

    private static void creerBox() {
        deplacementProvoqueBox = ObjectBox.get().boxFor(DeplacementProvoque.class);
    }

    /**
     * Returns the shared Box, opening it on first use if no instance has been built yet.
     */
    public static Box<DeplacementProvoque> getBox() {
        if (deplacementProvoqueBox == null) creerBox();
        return deplacementProvoqueBox;
    }

    //getters

    public long getId() {
        return id;
    }

    public long getPriorite() { return this.priorite; }

    public void setPriorite(final long valeur) { this.priorite = valeur; }

    public boolean isEstUneInfection() {
        return estUneInfection;
    }

    public void setEstUneInfection(boolean estUneInfection) {
        this.estUneInfection = estUneInfection;
    }

    public boolean isEstUnEncrottage() {
        return estUnEncrottage;
    }

    public void setEstUnEncrottage(boolean estUnEncrottage) {
        this.estUnEncrottage = estUnEncrottage;
    }

    public TypesDeplacementsProvoques getTypeDeplacementProvoque() {
        return typeDeplacementProvoque;
    }

    /**
     * Only GrosChoc and PetitChoc accept the change; for any other type the value stays as it was
     * (true from init) and a non-fatal exception is recorded in Crashlytics instead of being
     * thrown.
     */
    public void setUtilisationBouclierPossible(final boolean utilisationBouclierPossible) {
        if (this.typeDeplacementProvoque.equals(TypesDeplacementsProvoques.GrosChoc)
                || this.typeDeplacementProvoque.equals(TypesDeplacementsProvoques.PetitChoc)) {
            this.utilisationBouclierPossible = utilisationBouclierPossible;
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("DeplacementProvoque::setUtilisationBouclierPossible() pour déplacement qui n'est"
                    + "pas un choc : " + this.typeDeplacementProvoque));
        }
    }

    public boolean isUtilisationBouclierPossible() {
        return utilisationBouclierPossible;
    }

    public int getNbCasesDeplacementFixe() {
        return nbCasesDeplacementFixe;
    }

    public long getIdJoueurInfligeant() {
        return idJoueurInfligeant;
    }

    //methodes

    private void maJTypeChocSiNecessaire(final Personnage personnageSubissant) {
        // Thanks to the short-circuit &&, personnageSubissant is read only when the type is
        // GrosChoc, so other types accept a null character; the type itself must not be null.
        if (this.typeDeplacementProvoque.equals(TypesDeplacementsProvoques.GrosChoc) &&
                personnageSubissant.peutSubirGrosChoc(this.versionMoteur) == false) {
            this.typeDeplacementProvoque = TypesDeplacementsProvoques.PetitChoc;
        }
    }

    /**
     * Recreates a null list before adding, and skips an id already present, so adding 7 twice
     * leaves [7]; it does not compare against idJoueurInfligeant, so that id can also appear in
     * this list.
     */
    public void ajouterIdJoueurInfligeant(final long idJoueurInfligeantLocal) {
        if (this.idsJoueursInfligeantsSupplementaires == null) {
            this.idsJoueursInfligeantsSupplementaires = new ArrayList<>();
        }
        if (this.idsJoueursInfligeantsSupplementaires.contains(idJoueurInfligeantLocal) == false) {
            this.idsJoueursInfligeantsSupplementaires.add(idJoueurInfligeantLocal);
        }
    }

    /**
     * Returns a read-only view over the live list: callers see later additions but must go through
     * ajouterIdJoueurInfligeant to change it.
     */
    public List<Long> getIdsJoueursInfligeantsSupplementaires() {
        if (this.idsJoueursInfligeantsSupplementaires == null) {
            this.idsJoueursInfligeantsSupplementaires = new ArrayList<>();
        }
        return Collections.unmodifiableList(this.idsJoueursInfligeantsSupplementaires);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof DeplacementProvoque)) {
            return false;
        }
        DeplacementProvoque autreDep = (DeplacementProvoque)obj;
        // Equality rests on the database id alone, so two unsaved instances (both id 0) compare
        // equal whatever their contents.
        return (this.id == autreDep.id);
    }

    @Override
    public String toString() {
        // Shows only id, type, fixed squares, sursis, association id and inflicting player;
        // priority, version, list and flags are left out.
        String resultat = "";
        resultat += "DeplacementProvoque : id " + this.id + ", type : " +
                this.typeDeplacementProvoque + ", nbCasesFixes : " + this.nbCasesDeplacementFixe +
                ", sursis : " + this.estEnSursis + ", idDepProvJoueur assoc : " +
                this.deplacementsProvoquesAssocieId + ", idJoueurInfligeant : " +
                this.idJoueurInfligeant;
        return resultat;
    }

    //converters

    public static class TypesDeplacementsProvoquesConcerter
        implements PropertyConverter<TypesDeplacementsProvoques, Integer> {

        @Override
        public TypesDeplacementsProvoques convertToEntityProperty(Integer databaseValue) {
            // Linear scan comparing the stored int with each type's id; the first match is
            // returned.
            for (TypesDeplacementsProvoques type : TypesDeplacementsProvoques.values()) {
                if (type.id == databaseValue) {
                    return type;
                }
            }
            // A stored value matching no enum id makes loading that entity fail with this
            // unchecked exception.
            throw new RuntimeException("TypeDeplacementsProvoquesConcerter : valeur de la base" +
                    " de donnes (" + databaseValue + ") non trouvee dans l'enum");
        }

        @Override
        public Integer convertToDatabaseValue(TypesDeplacementsProvoques entityProperty) {
            // The cursor calls this only when the type is non-null.
            return entityProperty.id;
        }
    }
}
