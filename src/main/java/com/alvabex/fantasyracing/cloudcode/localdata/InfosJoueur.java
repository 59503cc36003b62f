package com.alvabex.fantasyracing.cloudcode.localdata;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the local record of one player, found by objectId. The static helpers match objectId
 * case-sensitively and, for updates, create the player with a balance of 0 when it is absent.
 */
@Entity
public class InfosJoueur {

    @Id
    private long id;

    private String objectId;

    private int soldePOs;

    /**
     * init() sets this again in every constructor, so a new instance always starts with "{}".
     */
    private String jsonParcheminsPossedes = "{}";

    private long timestampDerniereSynchro = 0;

    private int mediane80;

    /**
     * Changes to this list are written when the player is put, through InfosJoueurCursor.
     */
    ToMany<InfosPlateauPerso> infosPlateauPersos = new ToMany<>(this, InfosJoueur_.infosPlateauPersos);

    /**
     * The Box is shared by all instances and created on first use by init() or getBox().
     */
    @Transient
    private static Box<InfosJoueur> infosJoueurBox = null;

    /**
     * InfosJoueurCursor.attachEntity sets this on every put, which ties the entity to the store
     * its relations load from.
     */
    @SuppressWarnings("unused")
    transient BoxStore __boxStore;

    public InfosJoueur(){
        init();
    }

    public InfosJoueur(long id, String objectId, int soldePOs, String jsonParcheminsPossedes, long timestampDerniereSynchro, int mediane80){
        // init() runs first because it resets jsonParcheminsPossedes to "{}". Assigning the field
        // afterwards lets the value passed in win.
        init();

        this.id = id;
        this.objectId = objectId;
        this.soldePOs = soldePOs;
        this.timestampDerniereSynchro = timestampDerniereSynchro;
        this.jsonParcheminsPossedes = jsonParcheminsPossedes;
        this.mediane80 = mediane80;
    }

    public InfosJoueur(String objectId, int soldePOs) {
        init();

        this.objectId = objectId;
        this.soldePOs = soldePOs;
    }

    /**
     * This sets up the shared Box if needed and resets the parchment JSON to "{}".
     */
    private void init() {
        if (infosJoueurBox == null){
            creerBox();
        }

        jsonParcheminsPossedes = "{}";
    }

    /**
     * This relies on ObjectBox.get() already returning an open store.
     */
    private static void creerBox() {
        infosJoueurBox = ObjectBox.get().boxFor(InfosJoueur.class);
    }

    public static Box<InfosJoueur> getBox() {
        if (infosJoueurBox == null){
            creerBox();
        }

        return infosJoueurBox;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getSoldePOs() {
        return soldePOs;
    }

    public void setSoldePOs(int soldePOs) {
        this.soldePOs = soldePOs;
    }

    public String getJsonParcheminsPossedes() {
        return jsonParcheminsPossedes;
    }

    public void setJsonParcheminsPossedes(String jsonParcheminsPossedes) {
        this.jsonParcheminsPossedes = jsonParcheminsPossedes;
    }

    public long getTimestampDerniereSynchro() {
        return timestampDerniereSynchro;
    }

    public void setTimestampDerniereSynchro(long timestampDerniereSynchro) {
        this.timestampDerniereSynchro = timestampDerniereSynchro;
    }

    public int getMediane80() {
        return mediane80;
    }

    public void setMediane80(int mediane80) {
        this.mediane80 = mediane80;
    }

    public ToMany<InfosPlateauPerso> getInfosPlateauPersos() {
        return infosPlateauPersos;
    }

    @Override
    public String toString() {
        return "InfosJoueur{" +
                "id=" + id +
                ", objectId='" + objectId + '\'' +
                ", soldePOs=" + soldePOs +
                ", jsonParcheminsPossedes='" + jsonParcheminsPossedes + '\'' +
                ", timestampDerniereSynchro=" + timestampDerniereSynchro +
                ", mediane80=" + mediane80 +
                ", infosPlateauPersos (size)=" + infosPlateauPersos.size() +
                '}';
    }
    //----------------------------------------------------------------------------------------------

    /**
     * Met à jour les infos de plateau personnalisé du joueur dont l'Object ID est renseigné
     * @param objIdJoueur Object ID du joueur
     * @param infosPlateauPersos Infos du plateau personnalisé du joueur avec l'Object ID du joueur
     */
    public static void majPlateauxPersosJoueur(String objIdJoueur, List<InfosPlateauPerso> infosPlateauPersos){

        //S'il existe un objet ID
        if (objIdJoueur != null){
            // findUnique returns null when no player matches and throws when several share the
            // objectId. So objectId must stay unique in this box.
            InfosJoueur infosJoueur = getBox().query().equal(InfosJoueur_.objectId, objIdJoueur, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            if (infosJoueur == null){
                // A new player starts with a balance of 0 and parchments "{}". It is only saved by
                // the put at the end.
                infosJoueur = new InfosJoueur(objIdJoueur, 0);
            }
            //pour chaque infos de plateau perso, on update les infos présentes, et on ajoute celles qui étaient absentes.
            //1- on passe en revue les listes
            for (InfosPlateauPerso nvlleInfosPlateauPerso : infosPlateauPersos){

                //On vérifie qu'une partie avec cet objet ID n'est pas présent dans la base, et on supprime si c'est le cas
                for(int index = 0 ; index < infosJoueur.infosPlateauPersos.size() ; index++){

                    InfosPlateauPerso infosPlateauPersoExistante = infosJoueur.infosPlateauPersos.get(index);

                    if (infosPlateauPersoExistante.getObjectId().equals(nvlleInfosPlateauPerso.getObjectId())){
                        // An existing entry with the same objectId is dropped from the relation
                        // and deleted from its own box. This keeps only the incoming version.
                        infosJoueur.infosPlateauPersos.remove(infosPlateauPersoExistante);
                        InfosPlateauPerso.getBox().remove(infosPlateauPersoExistante);
                    }
                }

                // Each incoming entry is added whether or not an older one was found.
                infosJoueur.infosPlateauPersos.add(nvlleInfosPlateauPerso);
            }

            // One put saves the player, including a newly created one, along with the relation
            // changes made above.
            getBox().put(infosJoueur);
        }
    }

    /**
     * Retourne la liste des infos de plateau personnalisé du joueur dont le SuperObject ID est renseigné
     * @param objIdJoueur Object ID du joueur
     * @return Liste d'infos de plateau personnalisé du joueur
     */
    public static List<InfosPlateauPerso> getInfosPlateauPerso(String objIdJoueur){

        if (objIdJoueur != null){

            InfosJoueur infosJoueur = getBox().query().equal(InfosJoueur_.objectId, objIdJoueur, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            if (infosJoueur != null){
                // This returns the player's live ToMany, not a copy. A null id or an unknown
                // player gives a new empty list.
                return infosJoueur.getInfosPlateauPersos();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Met à jour le solde du joueur dont le super object Id est renseigné
     * @param objIdJoueur Super object ID du joueur
     * @param nvSolde Nouveau solde du joueur
     */
    public static void majSoldeJoueur(String objIdJoueur, int nvSolde){

        //OPTI : Ne mettre à jour que s'il est là

        if (objIdJoueur != null){

            // The update methods share one pattern: a null id does nothing, an unknown player is
            // created, and then the single field is set and saved.
            InfosJoueur infosJoueur = getBox().query().equal(InfosJoueur_.objectId, objIdJoueur, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            if (infosJoueur == null){
                infosJoueur = new InfosJoueur(objIdJoueur, 0);
            }

            // Only the balance changes. A player created just above keeps parchments "{}" and
            // mediane80 0.
            infosJoueur.setSoldePOs(nvSolde);

            getBox().put(infosJoueur);
        }
    }

    /**
     * Met à jour la mediane80 du joueur dont le super object Id est renseigné
     * @param objIdJoueur Super object ID du joueur
     * @param mediane80 nouvelle mediane80 du joueur
     */
    public static void majMediane80Joueur(String objIdJoueur, int mediane80){

        //OPTI : Ne mettre à jour que s'il est là

        if (objIdJoueur != null){

            InfosJoueur infosJoueur = getBox().query().equal(InfosJoueur_.objectId, objIdJoueur, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            if (infosJoueur == null){
                infosJoueur = new InfosJoueur(objIdJoueur, 0);
            }

            infosJoueur.setMediane80(mediane80);

            getBox().put(infosJoueur);
        }
    }

    /**
     * Retourne la mediane80 du joueur local dont le SuperObject ID est renseigné
     * @param objIdJoueur Object ID du joueur
     * @return Mediane80 du joueur correspondant à l'Object ID ou -1 si le joueur n'a pas été trouvé
     */
    public static int getMediane80Joueur(String objIdJoueur){

        if (objIdJoueur != null){

            InfosJoueur infosJoueur = getBox().query().equal(InfosJoueur_.objectId, objIdJoueur, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            if (infosJoueur != null){
                return infosJoueur.getMediane80();
            }
        }

        // -1 means either a null id or no player found.
        return -1;
    }

    /**
     * Retourne le timestamp de la dernière synchronisation du joueur local dont le SuperObject ID est renseigné
     * @param objIdJoueur Object ID du joueur
     * @return Le timestamp de la dernière synchronisation du joueur correspondant à l'Object ID ou -1 si le joueur n'a pas été trouvé
     */
    public static long getTimestampDerniereSynchro(String objIdJoueur){

        if (objIdJoueur != null){

            InfosJoueur infosJoueur = getBox().query().equal(InfosJoueur_.objectId, objIdJoueur, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            if (infosJoueur != null){
                return infosJoueur.getTimestampDerniereSynchro();
            }
        }

        return -1;
    }

    /**
     * Met à jour le timestamp de la dernière synchro du joueur dont le super object Id est renseigné
     * @param objIdJoueur Super object ID du joueur
     * @param timestamp Nouveau timestamp de la dernière synchro du joueur
     */
    public static void majTimestampDerniereSynchro(String objIdJoueur, long timestamp){

        //OPTI : Ne mettre à jour que s'il est là

        if (objIdJoueur != null){

            InfosJoueur infosJoueur = getBox().query().equal(InfosJoueur_.objectId, objIdJoueur, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            if (infosJoueur == null){
                infosJoueur = new InfosJoueur(objIdJoueur, 0);
            }

            infosJoueur.setTimestampDerniereSynchro(timestamp);

            getBox().put(infosJoueur);
        }
    }

    /**
     * Retourne le solde du joueur local dont le SuperObject ID est renseigné
     * @param objIdJoueur Object ID du joueur
     * @return Le solde du joueur correspondant à l'Object ID ou -1 si le joueur n'a pas été trouvé
     */
    public static int getSoldeJoueur(String objIdJoueur){

        if (objIdJoueur != null){

            InfosJoueur infosJoueur = getBox().query().equal(InfosJoueur_.objectId, objIdJoueur, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            if (infosJoueur != null){
                return infosJoueur.getSoldePOs();
            }
        }

        return -1;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Met à jour le JSON des parchemins possédés pour le joueur dont le super object Id est renseigné.
     * @param objIdJoueur Super object ID du joueur
     * @param jsonParcheminsPossedes JSON des parchemins possédés par le joueur.
     */
    public static void majParcheminsPossede(String objIdJoueur, String jsonParcheminsPossedes){

        //OPTI : Ne mettre à jour que s'il est là

        if (objIdJoueur != null){

            InfosJoueur infosJoueur = getBox().query().equal(InfosJoueur_.objectId, objIdJoueur, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            if (infosJoueur == null){
                infosJoueur = new InfosJoueur(objIdJoueur, 0);
            }

            infosJoueur.setJsonParcheminsPossedes(jsonParcheminsPossedes);

            getBox().put(infosJoueur);
        }
    }

    /**
     * Retourne le JSON des parchemins possédés. Si un joueur est trouvé correspondant à l'Object ID fourni, retourne son JSON de parchemins, sinon null
     * @param objIdJoueur Object ID du joueur
     * @return JSON des parchemins possédés par le joueur
     */
    public static JSONObject getJSONParcheminsPossedes(String objIdJoueur){

        if (objIdJoueur != null){

            InfosJoueur infosJoueur = getBox().query().equal(InfosJoueur_.objectId, objIdJoueur, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();

            if (infosJoueur != null){
                try {
                    // A stored null yields null without any JSON parsing.
                    if (infosJoueur.getJsonParcheminsPossedes() != null) {
                        return new JSONObject(infosJoueur.getJsonParcheminsPossedes());
                    } else {
                        return null;
                    }
                } catch (JSONException e) {
                    // Invalid JSON is reported to Crashlytics rather than thrown, and the method
                    // falls through to return null.
                    FirebaseCrashlytics.getInstance().recordException(new Exception("InfosJoueur::getJSONParcheminsPossedes() json non valide : " + infosJoueur.getJsonParcheminsPossedes()));
                }
            }
        }

        // Null is returned for a null id, an unknown player, or JSON that failed to parse.
        return null;
    }

}
