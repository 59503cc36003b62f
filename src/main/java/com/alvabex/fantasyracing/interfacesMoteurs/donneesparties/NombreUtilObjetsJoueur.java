/*
 * Persists, for one player and one object type, how many times that object was used and on which
 * turn it was last used. Each row points to its Joueur through joueurId and the joueur ToOne,
 * which feeds Joueur's listeNombreUtilObjetsJoueur backlink. Every instance shares one static Box
 * taken from ObjectBox.get(), created by the first constructor call or the first getBox call.
 * Counters change only through incrementerNbUtils and resetNumTourDerniereUtilisation; callers
 * must put the object through the box to persist changes.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public final class NombreUtilObjetsJoueur {
    /**
     * Created lazily, once per class, by creerBox; null until the first constructor call or getBox
     * call.
     */
    private static Box<NombreUtilObjetsJoueur> nombreUtilObjetsJoueurBox = null;

    @Id
    long id;

    long joueurId;
    /**
     * The relation descriptor from NombreUtilObjetsJoueur_ binds this ToOne to joueurId as its
     * backing column.
     */
    ToOne<Joueur> joueur = new ToOne<>(this, NombreUtilObjetsJoueur_.joueur);
    /**
     * The enum is stored as an Integer column through Objet.TypeObjetConverter.
     */
    @Convert(converter = Objet.TypeObjetConverter.class, dbType = Integer.class)
    Objet.TypeObjet typeObjet;
    int nombreUtilisations;
    int numTourDerniereUtilisation;

    /**
     * The cursor sets this when the row is put, so relations on this instance can use the store.
     */
    transient BoxStore __boxStore;

    @Override
    public String toString() {
        // Calls toString on typeObjet, so typeObjet must not be null here.
        String ret = "NbUtilObjJoueur : id " + id + ", id joueur " + joueurId
                + " type obj " + typeObjet.toString() + ", nb util : " + nombreUtilisations;
        return ret + "";
    }

    public JSONObject toJson() {
        JSONObject jsonTemp = new JSONObject();
        try {
            jsonTemp.put("id", id);
            // The JSON keys are short names that differ from the field names;
            // numTourDerniereUtilisation is not written.
            jsonTemp.put("idJoueur", joueurId);
            jsonTemp.put("obj", typeObjet.id);
            jsonTemp.put("nbUtils", nombreUtilisations);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonTemp;
    }

    public NombreUtilObjetsJoueur() {
        init();
    }

    /**
     * Uses setTargetId rather than setTarget, so the Joueur is identified only by its id and is
     * not held as an object.
     */
    public NombreUtilObjetsJoueur(long id, long joueurId, Objet.TypeObjet typeObjet, int nombreUtilisations,
                                  int numTourDerniereUtilisation) {
        init();
        this.id = id;
        this.joueurId = joueurId;
        this.joueur.setTargetId(joueurId);
        this.typeObjet = typeObjet;
        this.nombreUtilisations = nombreUtilisations;
        this.numTourDerniereUtilisation = numTourDerniereUtilisation;
    }

    /**
     * Starts the count at 1 because this records the first use of typeObjet by joueur on that
     * turn.
     */
    public NombreUtilObjetsJoueur(Joueur joueur, Objet.TypeObjet typeObjet, int numTourDerniereUtilisation) {
        init();
        this.joueur.setTarget(joueur);
        // Takes the id from the passed Joueur; the ToOne target set just above is what the cursor
        // uses to store that Joueur first if it has no id yet.
        this.joueurId = joueur.getId();
        this.typeObjet = typeObjet;
        this.nombreUtilisations = 1;
        this.numTourDerniereUtilisation = numTourDerniereUtilisation;
    }

    public NombreUtilObjetsJoueur(Joueur joueur, Objet.TypeObjet typeObjet, int nombreUtilisations,
                                  int numTourDerniereUtilisation) {
        init();
        this.joueur.setTarget(joueur);
        this.joueurId = joueur.getId();
        this.typeObjet = typeObjet;
        this.nombreUtilisations = nombreUtilisations;
        this.numTourDerniereUtilisation = numTourDerniereUtilisation;
    }

    private void init() {
        if (nombreUtilObjetsJoueurBox == null) {
            creerBox();
        }
    }

    private static void creerBox() {
        nombreUtilObjetsJoueurBox = ObjectBox.get().boxFor(NombreUtilObjetsJoueur.class);
    }

    /**
     * Lazily creates the shared box on first access, so callers can use it before any instance
     * exists.
     */
    public static Box<NombreUtilObjetsJoueur> getBox() {
        if (nombreUtilObjetsJoueurBox == null) {
            creerBox();
        }
        return nombreUtilObjetsJoueurBox;
    }

    public long getId() {
        return id;
    }

    public long getJoueurId() {
        return joueurId;
    }

    public Objet.TypeObjet getTypeObjet() {
        return typeObjet;
    }

    public int getNombreUtilisations() {
        return nombreUtilisations;
    }

    /**
     * Adds exactly one use; for example a count of 2 becomes 3, and the turn is replaced, not
     * compared.
     */
    public void incrementerNbUtils(int numTourDerniereUtilisation) {
        nombreUtilisations++;
        this.numTourDerniereUtilisation = numTourDerniereUtilisation;
    }

    public void incrementerNbUtils(int increment, int numTourDerniereUtilisation) {
        // Adds any amount, including zero or a negative value, which lowers the count.
        nombreUtilisations = nombreUtilisations + increment;
        this.numTourDerniereUtilisation = numTourDerniereUtilisation;
    }

    public int getNumTourDerniereUtilisation() {
        return numTourDerniereUtilisation;
    }

    public void resetNumTourDerniereUtilisation() {
        // Sets the last-use turn to -1, a value that no turn number passed to the constructors or
        // incrementerNbUtils is required to take.
        numTourDerniereUtilisation = -1;
    }
}
