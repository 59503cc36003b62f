/*
 * Stores one game interaction in a local ObjectBox box and carries it between Android components
 * as a Parcelable. Interactions started by the user and interactions received from the server come
 * from two constructors. Both constructors open the shared static box first, then number the
 * record within its game by counting the rows already stored for that game. putInBoxIfNotPresent
 * keeps duplicates out of the box, and interactionDistanteNonJoueeExiste reports whether a
 * received interaction is still waiting to be played. Three nested converters turn the enums and
 * the JSON wrapper into integers and strings for storage, and writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.alvabex.fantasyracing.cloudcode.localdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;

import io.objectbox.Box;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.Calendar;

public final class CloudInteraction implements Parcelable {

    /**
     * Index de la CI dans la liste des CIS de la partie considérée.
     */
    long index;
    /**
     * App version code at the time the object was built by either data constructor, taken from
     * StickyApp; the Parcel constructor restores it from the parcel instead of reading it again.
     */
    long versionCode;

    //!!! DOIT TOUJOURS AVOIR SON CONSTRUCTEUR VIDE, MEME SI LE SIEN PROPRE A DES PARAMETRES
    public CloudInteraction() {
        this.aEtePostee = false;
        this.aEteJouee = false;
        this.postDebute = false;
        this.interactionDeSynchronisation = false;
    }

    /**
     * Crée une interaction lancée par l'utilisateur, et prête à être stockée
     * (génération du timestamp et de l'index)
     */
    public CloudInteraction(String idPartie, String idUtilisateur, TypeCloudInteraction typeInteraction,
                            String nomInteraction, JsonString jsonDonneesAssociees) {

        // The box must exist before calculerIndex runs, because its first query reads the static
        // field directly rather than going through getBox.
        init();

        this.aEtePostee = false;
        this.aEteJouee = false;
        this.postDebute = false;
        this.interactionDeSynchronisation = false;

        this.stickyPartieOnlineId = idPartie;
        this.idJoueur = idUtilisateur;
        // Local wall-clock time in milliseconds. Together with idJoueur and idLocalSurSmartphone
        // it forms the key that putInBoxIfNotPresent uses to recognise a copy.
        this.timestamp = Calendar.getInstance().getTimeInMillis();
        // Stays -1 until setTimestampServeur is called.
        this.timestampServeur = -1;

        this.typeInteraction = typeInteraction;
        this.origineInteraction = OrigineCloudInteraction.Locale;

        this.nomInteraction = nomInteraction;
        this.jsonDonneesAssociees = jsonDonneesAssociees;

        this.estUneInteractionAutomatique = false;
        this.idLocalSurSmartphone = 0;

        // Must come after stickyPartieOnlineId is assigned, since the index queries filter on it.
        calculerIndex();
        this.versionCode = StickyApp.getStaticVersionCode();
    }

    public CloudInteraction(String objectId, String idPartie, String idJoueur, TypeCloudInteraction typeInteraction,
                            long timestampServeur, long timestamp, String nomInteraction, JsonString jsonDonneesAssociees,
                            boolean estUneInteractionAutomatique, long idLocalSurSmartphone) {

        init();

        this.objectId = objectId;
        this.stickyPartieOnlineId = idPartie;
        this.idJoueur = idJoueur;
        this.timestampServeur = timestampServeur;
        this.timestamp = timestamp;

        this.typeInteraction = typeInteraction;
        this.origineInteraction = OrigineCloudInteraction.Distante;

        // Posting state does not apply to received interactions, so both flags are null here; the
        // getters still report them as false.
        this.aEtePostee = null;
        this.postDebute = null;

        this.aEteJouee = false;
        this.nomInteraction = nomInteraction;

        // Only end-of-interaction records are marked as synchronisation points; for example, type
        // InteractionIntermediaire gives false.
        if (typeInteraction == CloudInteraction.TypeCloudInteraction.FinDInteraction) {
            this.interactionDeSynchronisation = true;
        } else {
            this.interactionDeSynchronisation = false;
        }

        this.jsonDonneesAssociees = jsonDonneesAssociees;
        this.estUneInteractionAutomatique = estUneInteractionAutomatique;
        this.idLocalSurSmartphone = idLocalSurSmartphone;

        // The index is recomputed from local rows, so a received interaction is numbered by its
        // order of arrival in this box and not by any server value.
        calculerIndex();

        this.versionCode = StickyApp.getStaticVersionCode();
    }

    /**
     * Opens the shared box on the first construction; later calls do nothing.
     */
    private void init() {
        if (cloudInteractionBox == null) {
            creerBox();
        }
    }

    /**
     * Numbers this interaction within its game. It runs from the data constructors before the
     * object is put, so the count never includes the object itself. The first query, sorted on
     * index with flag 1, only decides whether the game has any rows yet; if it has none, the index
     * is 1. Otherwise the index is the row count plus one, whatever the index of the row found:
     * for example, three stored rows for the game give index 4.
     */
    private void calculerIndex() {
        /** Recherche la dernière CI de la partie */
        QueryBuilder<CloudInteraction> cloudInteractionQuery = cloudInteractionBox.query();
        cloudInteractionQuery.equal(CloudInteraction_.stickyPartieOnlineId, this.stickyPartieOnlineId, QueryBuilder.StringOrder.CASE_SENSITIVE);
        cloudInteractionQuery.order(CloudInteraction_.index, 1);
        CloudInteraction ci = cloudInteractionQuery.build().findFirst();

        /** Pas de trouvée enregistrée */
        if (ci == null) {
            this.index = 1;
            StickyApp.log(LOG_TAG, "CloudInteraction - ", "calculerIndex() pour " + objectId + " - ci null, index = 1", false);
        }
        /** Index = nombre de CI de la partie + 1 */
        else {
            QueryBuilder<CloudInteraction> cloudInteractionQueryBuilder = getBox().query();
            cloudInteractionQueryBuilder.equal(CloudInteraction_.stickyPartieOnlineId, this.stickyPartieOnlineId, QueryBuilder.StringOrder.CASE_SENSITIVE);
            long nbCIs = cloudInteractionQueryBuilder.build().count();

            this.index = 1 + nbCIs;
            StickyApp.log(LOG_TAG, "CloudInteraction - ",
                    "calculerIndex() pour " + objectId + " - ci index = " + ci.index + ", calcul index = " + this.index, false);
        }
    }

    /**
     * Shared by all instances and static methods; creerBox creates it on demand from the
     * application-wide ObjectBox store.
     */
    private static Box<CloudInteraction> cloudInteractionBox = null;

    private static void creerBox() {
        cloudInteractionBox = ObjectBox.get().boxFor(CloudInteraction.class);
    }

    /**
     * Entry point for callers outside the class; opens the box on first use.
     */
    public static Box<CloudInteraction> getBox() {
        if (cloudInteractionBox == null) {
            creerBox();
        }
        return cloudInteractionBox;
    }

    /**
     * Inserts a received interaction only when no stored row already represents it. The first
     * lookup matches idLocalSurSmartphone, idJoueur and timestamp, which catches a copy stored
     * under a different objectId. The second lookup matches objectId alone. The object is put only
     * when both lookups find nothing; otherwise the skip is logged locally and to Firebase and
     * nothing is written. Because the method is synchronized, two concurrent calls cannot both
     * pass the checks and insert the same interaction.
     */
    public static synchronized void putInBoxIfNotPresent(CloudInteraction cloudInteraction) {
        CloudInteraction interactionLocale = getBox().query().equal(
                CloudInteraction_.idLocalSurSmartphone, cloudInteraction.getIdLocalSurSmartphone()).equal(
                CloudInteraction_.idJoueur, cloudInteraction.getIdJoueur(), QueryBuilder.StringOrder.CASE_SENSITIVE).equal(
                CloudInteraction_.timestamp, cloudInteraction.getTimestamp()).build().findUnique();

        /*****************************/
        /**    INTERACTION LOCALE NON PRESENTE     **/
        /*****************************/
        if (interactionLocale == null) {

            if (cloudInteractionBox == null) {
                creerBox();
            }
            interactionLocale = getBox().query().equal(CloudInteraction_.objectId, cloudInteraction.getObjectId(),
                    QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            /***       INTERACTION DISTANTE NON PRESENTE      ***/
            if (interactionLocale == null) {
                // The put assigns the ObjectBox id and writes it into cloudInteraction.id.
                cloudInteractionBox.put(cloudInteraction);
            }
            /***       INTERACTION DISTANTE DEJA PRESENTE     ***/
            else {
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "CloudInteraction : putCIIfNotPresent. CI " + cloudInteraction.getObjectId()
                        + " déjà présente en base : on ignore.");
            }
        }
        /**********************************/
        /**    INTERACTION LOCALE DEJA PRESENTE      **/
        /*********************************/
        else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "CloudInteraction : putCIIfNotPresent. CI " + cloudInteraction.getObjectId()
                    + " déjà présente en base sous un autre ObjId (" + interactionLocale.getObjectId() + ") : on ignore.");
        }
    }

    public long getIndex() {
        return index;
    }

    public long getVersionCode() {
        return versionCode;
    }

    /**
     * Both the database and the parcel store the id value, not the ordinal. Constants can
     * therefore be reordered, but changing an id changes what existing rows and parcels decode to;
     * note that FinDInteraction is 2 and InteractionDeDelegation is 3.
     */
    public enum TypeCloudInteraction {
        Inconnue(0),
        InteractionIntermediaire(1),
        InteractionDeDelegation(3),
        FinDInteraction(2);

        TypeCloudInteraction(int id) {
            this.id = id;
        }

        int id;

        public int getId() {
            return this.id;
        }
    }

    /**
     * Locale is set by the user-side constructor and Distante by the server-side one; Inconnue is
     * the fallback for stored values that match no constant.
     */
    public enum OrigineCloudInteraction {
        Inconnue(0),
        Locale(1),
        Distante(2);

        OrigineCloudInteraction(int id) {
            this.id = id;
        }

        int id;

        public int getId() {
            return this.id;
        }
    }

    /**
     * Converter
     */
    public static class TypeCloudInteractionConverter implements PropertyConverter<TypeCloudInteraction, Integer> {
        /**
         * Decodes a stored integer by a linear search over the constants. Null stays null, and an
         * unmatched value such as 7 becomes Inconnue instead of failing.
         */
        @Override
        public TypeCloudInteraction convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            for (TypeCloudInteraction typeCI : TypeCloudInteraction.values()) {
                if (typeCI.id == databaseValue) {
                    return typeCI;
                }
            }
            return TypeCloudInteraction.Inconnue;
        }

        /**
         * Stores the id field; null stays null.
         */
        @Override
        public Integer convertToDatabaseValue(TypeCloudInteraction enumItem) {
            return enumItem == null ? null : enumItem.id;
        }
    }

    public static class OrigineCloudInteractionConverter implements PropertyConverter<OrigineCloudInteraction, Integer> {
        /**
         * Decodes the same way as the type converter: null stays null, and any value other than 0,
         * 1 or 2 becomes Inconnue.
         */
        @Override
        public OrigineCloudInteraction convertToEntityProperty(Integer databaseValue) {

            if (databaseValue == null) {
                return null;
            }
            for (OrigineCloudInteraction origineCI : OrigineCloudInteraction.values()) {
                if (origineCI.id == databaseValue) {
                    return origineCI;
                }
            }
            return OrigineCloudInteraction.Inconnue;
        }

        @Override
        public Integer convertToDatabaseValue(OrigineCloudInteraction enumItem) {
            return enumItem == null ? null : enumItem.id;
        }
    }

    /**
     * Stores the JSON payload as its raw text and wraps it in a new JsonString on load; null
     * passes through in both directions.
     */
    public static class JsonStringConverter implements PropertyConverter<JsonString, String> {

        @Override
        public JsonString convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            return new JsonString(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(JsonString enumItem) {
            return enumItem == null ? null : enumItem.getJson();
        }
    }

    /**
     * Id ObjectBox
     */
    @Id
    long id;

    /**
     * Server-side identifier. It is set by the remote constructor or later through setObjectId,
     * and it is the second key checked by putInBoxIfNotPresent.
     */
    String objectId;

    /** String id de la partie */
    String stickyPartieOnlineId;

    String idJoueur;

    long timestampServeur;

    long timestamp;

    @Convert(converter = TypeCloudInteractionConverter.class, dbType = Integer.class)
    TypeCloudInteraction typeInteraction;

    @Convert(converter = OrigineCloudInteractionConverter.class, dbType = Integer.class)
    OrigineCloudInteraction origineInteraction;

    /**
     * Indique si la CI a été jouée.
     */
    Boolean aEteJouee;

    /**
     * Indique si la CI a été postée (null pour les CI distantes).
     */
    Boolean aEtePostee;

    /* Vrai pour les CI distantes de type FinDInteraction */
    Boolean interactionDeSynchronisation;

    /** Indique si le post de la CI a débuté (null pour les CI distantes) */
    Boolean postDebute;

    String nomInteraction;

    /**
     * Données associées à l'interaction, au format JSON
     */
    @Convert(converter = JsonStringConverter.class, dbType = String.class)
    JsonString jsonDonneesAssociees;

    /**
     * true si l'interaction a été déclenchée automatiquement, false si locale
     */
    boolean estUneInteractionAutomatique;
    /**
     * Supplied by the caller for received interactions and set to 0 for local ones; part of the
     * duplicate key in putInBoxIfNotPresent.
     */
    long idLocalSurSmartphone;

    public long getId() {
        return id;
    }

    public String getStickyPartieOnlineId() {
        return stickyPartieOnlineId;
    }

    public void setEstUneInteractionAutomatique(boolean estUneInteractionAutomatique) {
        this.estUneInteractionAutomatique = estUneInteractionAutomatique;
    }

    public boolean getEstUneInteractionAutomatique() {
        return this.estUneInteractionAutomatique;
    }

    public String getIdJoueur() {
        return idJoueur;
    }

    public long getIdLocalSurSmartphone() {
        return idLocalSurSmartphone;
    }

    public long getTimestampServeur() {
        return timestampServeur;
    }

    public void setTimestampServeur(long timestampServeur) {
        this.timestampServeur = timestampServeur;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TypeCloudInteraction getTypeInteraction() {
        return typeInteraction;
    }

    public OrigineCloudInteraction getOrigineInteraction() {
        return origineInteraction;
    }

    /**
     * Null, as set on received interactions, reads as false here, so a remote record and an
     * unposted local one both return false.
     */
    public Boolean getaEtePostee() {
        if (aEtePostee != null) {
            return aEtePostee;
        } else {
            return false;
        }
    }

    public void setaEtePostee() {
        this.aEtePostee = true;
    }

    public void setaEteJouee() {
        this.aEteJouee = true;
    }
    public void resetaEteJouee() {
        this.aEteJouee = false;
    }

    public Boolean getaEteJouee() {
        if (aEteJouee != null) {
            return aEteJouee;
        } else {
            return false;
        }
    }

    public String getNomInteraction() {
        return nomInteraction;
    }

    public JsonString getJsonDonneesAssociees() {
        return jsonDonneesAssociees;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return this.objectId;
    }

    public Boolean getInteractionDeSynchronisation() {
        if (interactionDeSynchronisation != null) {
            return this.interactionDeSynchronisation;
        } else {
            return false;
        }
    }

    public void setInteractionDeSynchronisation(Boolean synchro) {
        this.interactionDeSynchronisation = synchro;
    }

    public Boolean getPostDebute() {
        if (postDebute != null) {
            return postDebute;
        } else {
            return false;
        }
    }

    public void setPostDebute(Boolean postDebute) {
        this.postDebute = postDebute;
    }

    /**
     * Returns true when the game has at least one received interaction whose aEteJouee is stored
     * as false. The sort on timestampServeur only chooses which match findFirst returns, and only
     * whether one exists is used.
     */
    public static boolean interactionDistanteNonJoueeExiste(String objectIdPartie) {
        /** Recherche une CI distante non jouée de la partie */
        QueryBuilder<CloudInteraction> cloudInteractionQueryBuilder = getBox().query();
        cloudInteractionQueryBuilder.equal(CloudInteraction_.stickyPartieOnlineId, objectIdPartie,
                QueryBuilder.StringOrder.CASE_SENSITIVE);
        cloudInteractionQueryBuilder.equal(CloudInteraction_.aEteJouee, false);
        cloudInteractionQueryBuilder.equal(CloudInteraction_.origineInteraction, OrigineCloudInteraction.Distante.getId());
        cloudInteractionQueryBuilder.order(CloudInteraction_.timestampServeur);
        Query<CloudInteraction> cloudInteractionQuery = cloudInteractionQueryBuilder.build();

        CloudInteraction interaction = cloudInteractionQuery.findFirst();
        return interaction != null;
    }

    /**
     * Parcelable
     */
    public static final Creator<CloudInteraction> CREATOR = new Creator<CloudInteraction>() {

        // Delegates to the Parcel constructor, which reads the fields in the order writeToParcel
        // wrote them.
        @Override
        public CloudInteraction createFromParcel(Parcel source) {
            return new CloudInteraction(source);
        }

        @Override
        public CloudInteraction[] newArray(int size) {
            return new CloudInteraction[size];
        }
    };
    private static final String LOG_TAG = CloudInteraction.class.getSimpleName();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is a contract with the Parcel constructor: any write that is added or
     * moved needs the matching read in the same position. Each Boolean flag is sent as 1, 0 or -1
     * for null, so the receiver can restore all three states. Enums travel as their id values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.objectId);
        dest.writeString(this.stickyPartieOnlineId);
        dest.writeString(this.idJoueur);
        dest.writeLong(this.timestampServeur);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.typeInteraction.id);
        dest.writeInt(this.origineInteraction.id);
        if (this.aEtePostee != null) {
            dest.writeInt(this.aEtePostee ? 1 : 0);
        } else {
            dest.writeInt(-1);
        }

        if (this.aEteJouee != null) {
            dest.writeInt(this.aEteJouee ? 1 : 0);
        } else {
            dest.writeInt(-1);
        }

        if (this.interactionDeSynchronisation != null) {
            dest.writeInt(this.interactionDeSynchronisation ? 1 : 0);
        } else {
            dest.writeInt(-1);
        }

        if (this.postDebute != null) {
            dest.writeInt(this.postDebute ? 1 : 0);
        } else {
            dest.writeInt(-1);
        }
        dest.writeString(this.nomInteraction);
        dest.writeParcelable(this.jsonDonneesAssociees, 1);
        dest.writeInt(this.estUneInteractionAutomatique ? 1 : 0);
        dest.writeLong(this.idLocalSurSmartphone);
        // index and versionCode are copied so the receiving side keeps the numbering instead of
        // recounting it.
        dest.writeLong(this.index);
        dest.writeLong(this.versionCode);
    }

    /**
     * Rebuilds an interaction without calling calculerIndex, so the index read from the parcel is
     * kept. The flags are first set to false and then overwritten by the decoded values.
     */
    public CloudInteraction(Parcel in) {

        this.aEtePostee = false;
        this.aEteJouee = false;
        this.postDebute = false;
        this.interactionDeSynchronisation = false;

        init();

        this.id = in.readLong();
        this.objectId = in.readString();
        this.stickyPartieOnlineId = in.readString();
        this.idJoueur = in.readString();
        this.timestampServeur = in.readLong();
        this.timestamp = in.readLong();
        // An id that matches no constant leaves typeInteraction null, unlike the database
        // converter, which falls back to Inconnue.
        int typeInteractionInt = in.readInt();
        for (TypeCloudInteraction typeCI : TypeCloudInteraction.values()) {
            if (typeCI.id == typeInteractionInt) {
                this.typeInteraction = typeCI;
                break;
            }
        }
        int origineInteractionInt = in.readInt();
        for (OrigineCloudInteraction origine : OrigineCloudInteraction.values()) {
            if (origine.id == origineInteractionInt) {
                this.origineInteraction = origine;
                break;
            }
        }
        int aEtePosteeInt = in.readInt();
        if (aEtePosteeInt == -1) {
            this.aEtePostee = null;
        } else {
            this.aEtePostee = aEtePosteeInt == 1;
        }
        int aEteJoueeInt = in.readInt();
        if (aEteJoueeInt == -1) {
            this.aEteJouee = null;
        } else {
            this.aEteJouee = aEteJoueeInt == 1;
        }
        int interactionDeSynchronisationInt = in.readInt();
        if (interactionDeSynchronisationInt == -1) {
            this.interactionDeSynchronisation = null;
        } else {
            this.interactionDeSynchronisation = interactionDeSynchronisationInt == 1;
        }
        int postServeurAVerifier = in.readInt();
        if (postServeurAVerifier == -1) {
            this.postDebute = null;
        } else {
            this.postDebute = postServeurAVerifier == 1;
        }
        this.nomInteraction = in.readString();
        this.jsonDonneesAssociees = in.readParcelable(JsonString.class.getClassLoader());
        this.estUneInteractionAutomatique = in.readInt() != 0;
        this.idLocalSurSmartphone = in.readLong();
        this.index = in.readLong();
        this.versionCode = in.readLong();
    }
}
