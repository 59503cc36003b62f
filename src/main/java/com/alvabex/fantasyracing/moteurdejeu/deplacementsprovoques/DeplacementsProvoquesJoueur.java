/*
 * Keeps one player's pending provoked moves in a game as an ObjectBox entity whose ToMany list is
 * both the storage and the play order. Every insertion passes through fusionnerAvecDoublon and
 * then ajouterALIndex, which sets the suspension flags. Every insertion or removal renumbers the
 * list, so each move's priorite equals its index and the comparator restores that order on reload.
 * Changes are handed to DonneesASauvegarder as created, modified or deleted rather than written
 * here; supprimerDesBoxTousLesDeplacementsProvoques is the one exception.
 */
package com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.Comparator;

/**
 * Déplacements provoqués en attente d'un joueur, dans l'ordre où ils seront joués (la priorité de
 * chaque DeplacementProvoque est son rang dans la liste).
 *
 * Un choc, un éclair, une pestiferation ou une étoile de lancer met en sursis les déplacements
 * bénéfiques du joueur : ils ne sont pas joués tant qu'il subit l'impact, sont rétablis s'il
 * l'évite avec un klaxon, perdus sinon (cf. StickyMoteur.declencherDeplacementProvoque_V23Plus).
 */
@Entity
public class DeplacementsProvoquesJoueur {

    @Id
    long id;

    // ids cibles des deux relations, tenus à jour par leur ToOne
    long joueurId;

    long stickyPartieId;

    ToOne<Joueur> joueur = new ToOne<>(this, DeplacementsProvoquesJoueur_.joueur);

    // public : lu par StickyPartie_ (relation inverse de StickyPartie.listeDeplacementsProvoquesJoueurs)
    public ToOne<StickyPartie> stickyPartie = new ToOne<>(this, DeplacementsProvoquesJoueur_.stickyPartie);

    // ordre de traitement des joueurs dans la partie (géré par StickyPartie)
    long priorite;

    /**
     * Inverse of DeplacementProvoque.deplacementsProvoquesAssocie. ObjectBox fills it from the
     * moves whose relation points here, and a move added to it gets that relation set when the
     * list is applied.
     */
    @Backlink(to = "deplacementsProvoquesAssocie")
    ToMany<DeplacementProvoque> listeDeplacementsProvoques = new ToMany<>(this, DeplacementsProvoquesJoueur_.listeDeplacementsProvoques);

    // renseigne par ObjectBox quand l'entite est attachee
    transient BoxStore __boxStore;

    /**
     * ObjectBox uses this constructor when loading, so loaded entities also get the comparator and
     * the delete-on-remove setting from init.
     */
    public DeplacementsProvoquesJoueur() {
        init();
        //empty constructor requested by ObjectBox
    }

    /**
     * The first move goes in at index 0 of an empty list, so it never starts suspended and gets
     * priorite 0; it is not checked against duplicates.
     */
    public DeplacementsProvoquesJoueur(StickyPartie stickyPartie, Joueur joueur, DeplacementProvoque deplacementProvoque) {
        init();
        this.stickyPartie.setTarget(stickyPartie);
        this.joueur.setTarget(joueur);
        ajouterALIndex(0, deplacementProvoque);
    }

    public DeplacementsProvoquesJoueur(StickyPartie stickyPartie, Joueur joueur, DeplacementProvoque deplacementProvoque, long priorite) {
        this(stickyPartie, joueur, deplacementProvoque);
        this.priorite = priorite;
    }

    /**
     * ObjectBox.init must have run before the first instance is built, because the first call
     * opens the static Box through ObjectBox.get().
     */
    private void init() {
        if (deplacementsProvoquesJoueurBox == null) creerBox();
        // un déplacement retiré de la liste est supprimé de sa box, pas seulement détaché
        listeDeplacementsProvoques.setRemoveFromTargetBox(true);
        // relu depuis la base dans l'ordre de jeu
        listeDeplacementsProvoques.setComparator(new Comparator<DeplacementProvoque>() {
            @Override
            public int compare(DeplacementProvoque o1, DeplacementProvoque o2) {
                return Long.compare(o1.getPriorite(), o2.getPriorite());
            }
        });
    }

    //static

    private static Box<DeplacementsProvoquesJoueur> deplacementsProvoquesJoueurBox = null;

    /**
     * Opens the Box on whatever store is present at call time. It stays cached until something
     * resets the static field, as HostProviders does between tests.
     */
    private static void creerBox() {
        deplacementsProvoquesJoueurBox = ObjectBox.get().boxFor(DeplacementsProvoquesJoueur.class);
    }

    public static Box<DeplacementsProvoquesJoueur> getBox() {
        if (deplacementsProvoquesJoueurBox == null) creerBox();
        return deplacementsProvoquesJoueurBox;
    }

    //getters

    public long getPriorite() {
        return priorite;
    }

    public void setPriorite(long priorite) {
        this.priorite = priorite;
    }

    public long getIdJoueur() {
        return joueur.getTargetId();
    }

    public Joueur getJoueur() {
        return joueur.getTarget();
    }

    public int getNbDeplacementsProvoquesEtEnSursis() {
        return listeDeplacementsProvoques.size();
    }

    //methodes

    /**
     * Jusqu'en V18 : le déplacement est joué après ceux déjà en attente.
     */
    public void ajouterDeplacementProvoque(DeplacementProvoque deplacementProvoque) {
        if (!fusionnerAvecDoublon(deplacementProvoque)) {
            ajouterALIndex(listeDeplacementsProvoques.size(), deplacementProvoque);
        }
    }

    /**
     * Depuis V19 : les déplacements sont joués par priorité de type décroissante (chocs d'abord,
     * déplacements bénéfiques en dernier), dans leur ordre d'arrivée à priorité égale.
     */
    public void ajouterDeplacementProvoque_V19Plus(DeplacementProvoque deplacementProvoque) {
        if (!fusionnerAvecDoublon(deplacementProvoque)) {
            // Scans from the head past every move whose type priorite is greater than or equal to
            // the new one, so the new move lands after its equals. Example with type priorities
            // [5, 5, 2]: a new 5 or 3 goes to index 2, a 6 to index 0 and a 1 to index 3. This
            // type priorite is distinct from the entity's priorite, which is then rewritten as the
            // rank.
            int index = 0;
            while (index < listeDeplacementsProvoques.size()
                    && listeDeplacementsProvoques.get(index).getTypeDeplacementProvoque().priorite >= deplacementProvoque.getTypeDeplacementProvoque().priorite) {
                index++;
            }
            ajouterALIndex(index, deplacementProvoque);
        }
    }

    /**
     * Un type déjà en attente n'est pas ajouté une seconde fois (sauf doublonPossible) ; le joueur
     * infligeant est ajouté au déplacement existant si le type en admet plusieurs.
     */
    private boolean fusionnerAvecDoublon(DeplacementProvoque deplacementProvoque) {
        // Returns true when the caller must not add the move. For a type without doublonPossible,
        // an existing move of the same type absorbs the new one.
        TypesDeplacementsProvoques type = deplacementProvoque.getTypeDeplacementProvoque();
        if (type.doublonPossible) {
            return false;
        }
        for (DeplacementProvoque deplacementExistant : listeDeplacementsProvoques) {
            if (deplacementExistant.getTypeDeplacementProvoque() == type) {
                // Otherwise the new move is simply dropped; either way the incoming object is
                // neither added nor queued for saving.
                if (type.multiplesJoueursInfligeantsPossibles) {
                    deplacementExistant.ajouterIdJoueurInfligeant(deplacementProvoque.getIdJoueurInfligeant());
                    DonneesASauvegarder.getInstance().ajouterDeplacementProvoqueCreeOuModifie(deplacementExistant);
                }
                return true;
            }
        }
        return false;
    }

    private void ajouterALIndex(int index, DeplacementProvoque deplacementProvoque) {
        // A suspending impact flags every benefit already queued, wherever it sits. These flags
        // are not queued here; majPrioritesDeplacementsProvoques below queues every entry, and
        // that covers them.
        if (metEnSursisLesDeplacementsBenefiques(deplacementProvoque.getTypeDeplacementProvoque())) {
            for (DeplacementProvoque deplacementExistant : listeDeplacementsProvoques) {
                if (deplacementExistant.getTypeDeplacementProvoque().isEstBenefique()) {
                    deplacementExistant.estEnSursis = true;
                }
            }
        } else if (deplacementProvoque.getTypeDeplacementProvoque().isEstBenefique()) {
            // A new benefit starts suspended if any suspending impact is already in the list.
            // Example: adding a benefit to [PetitChoc] gives it estEnSursis = true.
            for (DeplacementProvoque deplacementExistant : listeDeplacementsProvoques) {
                if (metEnSursisLesDeplacementsBenefiques(deplacementExistant.getTypeDeplacementProvoque())) {
                    deplacementProvoque.estEnSursis = true;
                }
            }
        }
        // Insert first, then renumber, because priorite values are ranks 0..n-1 and every entry
        // after the insertion index shifts by one.
        listeDeplacementsProvoques.add(index, deplacementProvoque);
        majPrioritesDeplacementsProvoques();
    }

    private static boolean metEnSursisLesDeplacementsBenefiques(TypesDeplacementsProvoques type) {
        return type == TypesDeplacementsProvoques.GrosChoc || type == TypesDeplacementsProvoques.PetitChoc
                || type == TypesDeplacementsProvoques.Eclair || type == TypesDeplacementsProvoques.Pestiferation
                || type == TypesDeplacementsProvoques.ImpactEtoileDeLancer;
    }

    // Chaque déplacement prend son rang comme priorité, et est à sauvegarder
    private void majPrioritesDeplacementsProvoques() {
        // Example: removing the middle of priorities [0, 1, 2] leaves [0, 2], which this loop
        // renumbers to [0, 1]. Every entry is queued, whether it changed or not.
        for (int i = 0; i < listeDeplacementsProvoques.size(); i++) {
            listeDeplacementsProvoques.get(i).setPriorite(i);
            DonneesASauvegarder.getInstance().ajouterDeplacementProvoqueCreeOuModifie(listeDeplacementsProvoques.get(i));
        }
    }

    /**
     * Klaxon utilisé, jusqu'en V18 : tous les déplacements en sursis sont rétablis.
     */
    public boolean retablirLesDeplacementsEnSursis() {
        boolean auMoinsUnDeplacementRetabli = false;
        for (DeplacementProvoque deplacementProvoque : listeDeplacementsProvoques) {
            if (deplacementProvoque.estEnSursis) {
                deplacementProvoque.estEnSursis = false;
                DonneesASauvegarder.getInstance().ajouterDeplacementProvoqueCreeOuModifie(deplacementProvoque);
                auMoinsUnDeplacementRetabli = true;
            }
        }
        return auMoinsUnDeplacementRetabli;
    }

    /**
     * Klaxon utilisé, depuis V19 : les déplacements restent en sursis tant qu'un autre impact les
     * menace encore.
     */
    public boolean retablirLesDeplacementsEnSursis_V19Plus() {
        // Returns false and changes nothing while a move of a suspending type is still in the
        // list; otherwise it behaves as retablirLesDeplacementsEnSursis.
        for (DeplacementProvoque deplacementProvoque : listeDeplacementsProvoques) {
            if (metEnSursisLesDeplacementsBenefiques(deplacementProvoque.getTypeDeplacementProvoque())) {
                return false;
            }
        }
        return retablirLesDeplacementsEnSursis();
    }

    public boolean supprimerLesDeplacementsEnSursis() {
        boolean auMoinsUnDeplacementSupprime = false;
        // Goes from the end so that a removal does not shift indices still to be visited. Each
        // removed move is queued as deleted, and the list is renumbered only if something was
        // removed.
        for (int i = listeDeplacementsProvoques.size() - 1; i >= 0; i--) {
            if (listeDeplacementsProvoques.get(i).estEnSursis) {
                DonneesASauvegarder.getInstance().ajouterDeplacementProvoqueSupprime(listeDeplacementsProvoques.remove(i));
                auMoinsUnDeplacementSupprime = true;
            }
        }
        if (auMoinsUnDeplacementSupprime) {
            majPrioritesDeplacementsProvoques();
        }
        return auMoinsUnDeplacementSupprime;
    }

    /**
     * Retire le prochain déplacement à jouer (le premier qui n'est pas en sursis), null s'il n'y en
     * a pas.
     */
    public DeplacementProvoque recupererEtRetirerDeplacementProvoque() {
        // Suspended moves are skipped but kept. Example: [A(estEnSursis), B] returns B and leaves
        // [A] with priorite 0. Returns null when the list is empty or holds only suspended moves.
        for (int i = 0; i < listeDeplacementsProvoques.size(); i++) {
            if (!listeDeplacementsProvoques.get(i).estEnSursis) {
                DeplacementProvoque deplacementProvoque = listeDeplacementsProvoques.remove(i);
                DonneesASauvegarder.getInstance().ajouterDeplacementProvoqueSupprime(deplacementProvoque);
                majPrioritesDeplacementsProvoques();
                return deplacementProvoque;
            }
        }
        return null;
    }

    public boolean auMoinsUnDepProvNonBenefique() {
        return typeDepProvNonBenefique() != null;
    }

    // Type du prochain déplacement non bénéfique à jouer, null s'il n'y en a pas
    public TypesDeplacementsProvoques typeDepProvNonBenefique() {
        for (DeplacementProvoque deplacementProvoque : listeDeplacementsProvoques) {
            if (!deplacementProvoque.getTypeDeplacementProvoque().isEstBenefique()) {
                return deplacementProvoque.getTypeDeplacementProvoque();
            }
        }
        return null;
    }

    public boolean auMoinsUnChocAvecBouclierUtilisable() {
        for (DeplacementProvoque deplacementProvoque : listeDeplacementsProvoques) {
            // Only the two shock types count, and only when that move still allows the shield.
            if ((deplacementProvoque.getTypeDeplacementProvoque() == TypesDeplacementsProvoques.GrosChoc
                    || deplacementProvoque.getTypeDeplacementProvoque() == TypesDeplacementsProvoques.PetitChoc)
                    && deplacementProvoque.isUtilisationBouclierPossible()) {
                return true;
            }
        }
        return false;
    }

    public void supprimerDesBoxTousLesDeplacementsProvoques() {
        // Removes directly from the boxes, bypassing DonneesASauvegarder: the moves go first, then
        // this entity.
        DeplacementProvoque.getBox().remove(listeDeplacementsProvoques);
        getBox().remove(this);
    }

    @Override
    public String toString() {
        return "DeplacementsProvoquesJoueur : id " + this.id + ", idJoueur : " + getIdJoueur() +
                ", priorite : " + this.priorite + ", deplacements : " + listeDeplacementsProvoques.size();
    }
}
