/*
 * Builds the ObjectBox schema for the game's local database and returns it as a BoxStoreBuilder
 * that is configured but not yet built. builder() asks getModel() for the encoded model bytes,
 * then registers one entity-info instance for each persisted class on that same builder.
 * getModel() passes a single ModelBuilder through one helper per entity, in the same alphabetical
 * order that builder() uses. Each helper opens an entity, gives its id/uid pair, properties,
 * indexes and links, and closes it with entityDone() before the next helper runs. An existing
 * database matches its entities, properties, indexes and relations to these id/uid pairs, so the
 * pairs must not change when this code is edited.
 */
package com.alvabex.fantasyracing;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur_;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosPlateauPerso_;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes_;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.NombreUtilObjetsJoueur_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle_;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles_;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu_;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo_;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque_;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur_;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant_;
import com.alvabex.fantasyracing.moteurdejeu.utils.IntegriteSvgPartie_;
import com.alvabex.fantasyracing.moteurdejeu.utils.PhaseActionUtilitaire_;
import com.alvabex.fantasyracing.moteurdejeu.utils.PublicationFinDePartie_;
import com.alvabex.fantasyracing.moteurgraphique.jeu.background.DetailsSpritesPlateau_;
import com.alvabex.fantasyracing.moteurgraphique.perfs.PerformancesMoteur_;
import com.alvabex.fantasyracing.notifications.NotificationTourDeJeu_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Holds only static methods, so it is never instantiated. The only state is the builders created
 * inside each call, and no state carries over from one call to the next.
 */
public class MyObjectBox {

    /**
     * Each call builds the model bytes again and creates a new BoxStoreBuilder. Callers finish the
     * configuration and open the store from the returned builder. The 25 entity(...) registrations
     * name the same classes, in the same order, as the 25 helper calls in getModel(). A class
     * listed in only one of the two places would leave the registrations out of step with the
     * model.
     */
    public static BoxStoreBuilder builder() {
        // The model bytes have to exist first, because BoxStoreBuilder takes them in its
        // constructor. The entity(...) calls below then add the matching info objects to that
        // builder.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(CaseCadeau_.__INSTANCE);
        builder.entity(CaseObstacle_.__INSTANCE);
        builder.entity(CaseSelectionnableInformations_.__INSTANCE);
        builder.entity(CloudInteraction_.__INSTANCE);
        builder.entity(CptNvJoueurEnInteractionDistant_.__INSTANCE);
        builder.entity(DeplacementProvoque_.__INSTANCE);
        builder.entity(DeplacementsProvoquesJoueur_.__INSTANCE);
        builder.entity(DetailsSpritesPlateau_.__INSTANCE);
        builder.entity(IdentifiantLancerDes_.__INSTANCE);
        builder.entity(InfosContextuelles_.__INSTANCE);
        builder.entity(InfosJoueur_.__INSTANCE);
        builder.entity(InfosPlateauPerso_.__INSTANCE);
        builder.entity(IntegriteSvgPartie_.__INSTANCE);
        builder.entity(Joueur_.__INSTANCE);
        builder.entity(NombreUtilObjetsJoueur_.__INSTANCE);
        builder.entity(NotificationTourDeJeu_.__INSTANCE);
        // Objet_ is the only entity info here that is written with its full package name instead
        // of coming in through an import. It lives in the same package as Joueur_ and CaseCadeau_.
        builder.entity(com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet_.__INSTANCE);
        builder.entity(ParametrageDes_.__INSTANCE);
        builder.entity(PerformancesMoteur_.__INSTANCE);
        builder.entity(PhaseActionUtilitaire_.__INSTANCE);
        builder.entity(PublicationFinDePartie_.__INSTANCE);
        builder.entity(ResultatStepJeu_.__INSTANCE);
        builder.entity(StickyPartie_.__INSTANCE);
        builder.entity(StickyPartieDebugInfo_.__INSTANCE);
        builder.entity(TypeObstacle_.__INSTANCE);
        return builder;
    }

    /**
     * Encodes the whole schema into the byte array that builder() hands to BoxStoreBuilder. The
     * three last-id calls run before any entity is declared and record the last entity, index and
     * relation pairs that were assigned. Any new entity, index or relation given a higher id needs
     * the matching call raised as well.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The pair (26, 9189321234631632088L) repeats StickyPartieDebugInfo's own id(...) call.
        // The two must move together.
        modelBuilder.lastEntityId(26, 9189321234631632088L);
        // The pair (58, 851174531658687497L) repeats the index of
        // InfosContextuelles.stickyPartieId. 58 is the highest index id declared anywhere in this
        // model.
        modelBuilder.lastIndexId(58, 851174531658687497L);
        modelBuilder.lastRelationId(2, 4464029684877174261L);
        // The helpers share one ModelBuilder and must run one after another. Each closes its
        // entity before the next opens one, so their order only has to match the registration list
        // for readability, not for correctness.
        buildEntityCaseCadeau(modelBuilder);
        buildEntityCaseObstacle(modelBuilder);
        buildEntityCaseSelectionnableInformations(modelBuilder);
        buildEntityCloudInteraction(modelBuilder);
        buildEntityCptNvJoueurEnInteractionDistant(modelBuilder);
        buildEntityDeplacementProvoque(modelBuilder);
        buildEntityDeplacementsProvoquesJoueur(modelBuilder);
        buildEntityDetailsSpritesPlateau(modelBuilder);
        buildEntityIdentifiantLancerDes(modelBuilder);
        buildEntityInfosContextuelles(modelBuilder);
        buildEntityInfosJoueur(modelBuilder);
        buildEntityInfosPlateauPerso(modelBuilder);
        buildEntityIntegriteSvgPartie(modelBuilder);
        buildEntityJoueur(modelBuilder);
        buildEntityNombreUtilObjetsJoueur(modelBuilder);
        buildEntityNotificationTourDeJeu(modelBuilder);
        buildEntityObjet(modelBuilder);
        buildEntityParametrageDes(modelBuilder);
        buildEntityPerformancesMoteur(modelBuilder);
        buildEntityPhaseActionUtilitaire(modelBuilder);
        buildEntityPublicationFinDePartie(modelBuilder);
        buildEntityResultatStepJeu(modelBuilder);
        buildEntityStickyPartie(modelBuilder);
        buildEntityStickyPartieDebugInfo(modelBuilder);
        buildEntityTypeObstacle(modelBuilder);
        // build() runs only after the last helper has called entityDone(). The returned bytes
        // therefore hold all 25 entity declarations.
        return modelBuilder.build();
    }

    /**
     * Declares CaseCadeau, entity id 4. ResultatStepJeu's listeCadeauxAAjouterAuSol relation
     * targets this entity by the same id and uid rather than by name, so changing this pair means
     * changing that relation too. The six properties use ids 1 to 6.
     */
    private static void buildEntityCaseCadeau(ModelBuilder modelBuilder) {
        // Opens a new entity on the shared ModelBuilder under this name. Link properties elsewhere
        // refer to an entity by that name, as "StickyPartie" is used in stickyPartieId just below.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CaseCadeau");
        // Every element gets a small sequential id and a long uid. lastPropertyId(6,
        // 921868143945629323L) repeats the pair of typeCadeauSurCase, the highest property id of
        // this entity.
        entityBuilder.id(4, 6184382470414283662L).lastPropertyId(6, 921868143945629323L);
        // Sets entity flags to 1. InfosJoueur and PerformancesMoteur are the only entities in this
        // model that make no flags(...) call on the entity.
        entityBuilder.flags(1);
        // Each entity in this model starts with a property named "id" that has property id 1, type
        // code 6 and flag 1.
        entityBuilder.property("id", 6).id(1, 2143281780719209856L).flags(1);
        // This three-argument form names a target entity, StickyPartie, so the stored value links
        // a CaseCadeau row to a StickyPartie row. In this model such links carry flag 520 and
        // their own index id, here 7, so the rows pointing at one game can be found through the
        // index.
        entityBuilder.property("stickyPartieId", "StickyPartie", 11).id(2, 4081634049044117711L).flags(520)
                .indexId(7, 3011514210420790334L);
        entityBuilder.property("coordonneesCase", 5).id(3, 5673659381769977978L).flags(2);
        entityBuilder.property("cadeauEstPresent", 1).id(4, 6193060851131766272L);
        entityBuilder.property("indexSprite", 5).id(5, 7325023873405104852L);
        entityBuilder.property("typeCadeauSurCase", 5).id(6, 921868143945629323L).flags(2);
        // entityDone() closes this entity on the shared ModelBuilder. The next helper can only
        // open its own entity after this call.
        entityBuilder.entityDone();
    }

    /**
     * Declares CaseObstacle with two indexed links: stickyPartieId to StickyPartie (index 8) and
     * typeObstacleId to TypeObstacle (index 9). proprietaireId, by contrast, names no target
     * entity and has no index. It only holds a number, so the store neither follows it to a row
     * nor speeds up queries on it.
     */
    private static void buildEntityCaseObstacle(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CaseObstacle");
        // lastPropertyId(11, 5190804069454333115L) repeats the pair of pointsDeVieInitial, the
        // last property declared here.
        entityBuilder.id(5, 6871832763549751520L).lastPropertyId(11, 5190804069454333115L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5709403828435737541L).flags(1);
        entityBuilder.property("stickyPartieId", "StickyPartie", 11).id(2, 7974046906098753286L).flags(520)
                .indexId(8, 5156525125368497891L);
        entityBuilder.property("coordonneesCase", 5).id(3, 3268278195926263486L).flags(2);
        entityBuilder.property("typeObstacleId", "TypeObstacle", 11).id(4, 4341290389933276652L).flags(520)
                .indexId(9, 7833192626614427699L);
        entityBuilder.property("estDetruit", 1).id(5, 8740988881640036375L);
        entityBuilder.property("indexSprite", 5).id(6, 7105112023344671777L);
        entityBuilder.property("proprietaireId", 6).id(7, 470593150157270636L);
        entityBuilder.property("estVisible", 1).id(8, 3164241325128060136L);
        entityBuilder.property("estInfecte", 1).id(9, 1333584781534842718L);
        entityBuilder.property("pointsDeVie", 5).id(10, 8908367159552782256L);
        entityBuilder.property("pointsDeVieInitial", 5).id(11, 5190804069454333115L);
        entityBuilder.entityDone();
    }

    /**
     * Declares CaseSelectionnableInformations. The listing order differs from the id order:
     * objetNecessaire has id 11 but comes before ids 8 and 9. This shows that a property is
     * identified by its id, not by its position. lastPropertyId(11, ...) repeats objetNecessaire's
     * pair.
     */
    private static void buildEntityCaseSelectionnableInformations(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CaseSelectionnableInformations");
        entityBuilder.id(6, 5183817376877031895L).lastPropertyId(11, 6543120636388886443L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6252895645059113350L).flags(1);
        entityBuilder.property("stickyPartieId", "StickyPartie", 11).id(2, 7868250837705055175L).flags(520)
                .indexId(10, 200129146683792025L);
        entityBuilder.property("coordonneesCase", 5).id(3, 1263971190463535028L).flags(2);
        entityBuilder.property("origineSelection", 5).id(4, 1453922671440855163L).flags(2);
        entityBuilder.property("listeMouvementsAutorises", 9).id(5, 3803156967603047355L).flags(2);
        entityBuilder.property("mouvementSelectionne", 5).id(6, 1231881620476006665L).flags(2);
        entityBuilder.property("typeSelection", 5).id(7, 8043243177896772703L).flags(2);
        entityBuilder.property("objetNecessaire", 5).id(11, 6543120636388886443L).flags(2);
        // The four-argument form also passes the name of the field that holds the link, here
        // resultatStepJeu. Such properties carry flag 1544, which is 520 plus 1024, where a plain
        // three-argument link like stickyPartieId uses 520.
        entityBuilder.property("resultatStepJeuId", "ResultatStepJeu", "resultatStepJeu", 11)
                .id(8, 6679176517387954495L).flags(1544).indexId(11, 7465856646846311690L);
        // This second link to StickyPartie has its own index, 12. StickyPartie in turn links to
        // this entity through finDeplacementJoueurId, so each side stores a separate link value
        // that has to be written on its own.
        entityBuilder.property("stickyPartie_CaseArretPourCadeauRelationId", "StickyPartie",
                "stickyPartie_CaseArretPourCadeauRelation", 11).id(9, 4307992857731388454L).flags(1544)
                .indexId(12, 2803442566074861192L);
        entityBuilder.entityDone();
    }

    /**
     * Declares CloudInteraction, the entity with id 1. Four of its indexes, ids 1 to 4, are among
     * the lowest in the model, while the fifth, on index, is 49. Index ids come from the single
     * counter set by lastIndexId on the whole model, not from a counter per entity.
     */
    private static void buildEntityCloudInteraction(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CloudInteraction");
        entityBuilder.id(1, 6754683407789933884L).lastPropertyId(22, 8972560590077114157L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6067277852393502200L).flags(1);
        entityBuilder.property("objectId", 9).id(2, 8023850308936297138L);
        // stickyPartieOnlineId shares type code 9 and flag 2048 with StickyPartie.onlineId but
        // names no target entity. Any match between the two is made by the code that reads them,
        // not by the store.
        entityBuilder.property("stickyPartieOnlineId", 9).id(3, 141866625586833064L).flags(2048)
                .indexId(1, 9205170975075335343L);
        entityBuilder.property("idJoueur", 9).id(4, 1526351174439360188L);
        entityBuilder.property("timestampServeur", 6).id(5, 5882533735404975760L).flags(8)
                .indexId(2, 3704224070537822775L);
        // timestamp has property id 15 but sits right after id 5. Moving declarations around is
        // harmless as long as each id/uid pair stays the same.
        entityBuilder.property("timestamp", 6).id(15, 4855508838205484125L);
        entityBuilder.property("typeInteraction", 5).id(6, 12950351252911644L).flags(10)
                .indexId(3, 3256572229036779846L);
        entityBuilder.property("origineInteraction", 5).id(7, 8660075197577934860L).flags(10)
                .indexId(4, 1022938210113830733L);
        entityBuilder.property("aEtePostee", 1).id(8, 7690143095237665091L).flags(2);
        entityBuilder.property("aEteJouee", 1).id(9, 4546007016671368176L).flags(2);
        entityBuilder.property("postDebute", 1).id(16, 1687860539775612122L).flags(2);
        entityBuilder.property("interactionDeSynchronisation", 1).id(12, 5564063288366109464L).flags(2);
        entityBuilder.property("nomInteraction", 9).id(10, 7009347879123471766L);
        entityBuilder.property("jsonDonneesAssociees", 9).id(11, 5702561367543123742L).flags(2);
        entityBuilder.property("estUneInteractionAutomatique", 1).id(19, 7077543513823506694L);
        entityBuilder.property("idLocalSurSmartphone", 6).id(20, 1403005397925837974L);
        // index is indexed with flag 8 under index id 49. That index id must stay below or equal
        // to the value recorded by lastIndexId in getModel().
        entityBuilder.property("index", 6).id(21, 4702306557776675805L).flags(8).indexId(49, 1133615155146431248L);
        // versionCode has property id 22, and lastPropertyId(22, 8972560590077114157L) above
        // repeats its pair.
        entityBuilder.property("versionCode", 6).id(22, 8972560590077114157L);
        entityBuilder.entityDone();
    }

    /**
     * Declares CptNvJoueurEnInteractionDistant with plain fields only. Here stickyPartieId is type
     * code 6 with no target entity and no index, unlike the eleven entities whose stickyPartieId
     * names StickyPartie. StickyPartie reaches this row through its own link,
     * cptJoueurEnInteractionDistantId.
     */
    private static void buildEntityCptNvJoueurEnInteractionDistant(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CptNvJoueurEnInteractionDistant");
        entityBuilder.id(22, 735101718508379184L).lastPropertyId(4, 2182999302758500147L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3035586277972595315L).flags(1);
        entityBuilder.property("cptDistant", 5).id(2, 8456804670757478520L);
        entityBuilder.property("stickyPartieId", 6).id(3, 8640279945261544434L);
        entityBuilder.property("stickyPartieObjectId", 9).id(4, 2182999302758500147L);
        entityBuilder.entityDone();
    }

    /**
     * Declares DeplacementProvoque. Its only link, deplacementsProvoquesAssocieId, points to
     * DeplacementsProvoquesJoueur (index 22), which in turn links to Joueur and StickyPartie, so a
     * row here reaches its player and game through that parent row. idJoueurInfligeant is a bare
     * type-6 number that names no target.
     */
    private static void buildEntityDeplacementProvoque(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DeplacementProvoque");
        entityBuilder.id(12, 6544750537127801631L).lastPropertyId(12, 2584406148127986895L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 215363758317891338L).flags(1);
        entityBuilder.property("typeDeplacementProvoque", 5).id(2, 7599532369669158633L).flags(2);
        entityBuilder.property("nbCasesDeplacementFixe", 5).id(3, 7176095997544689710L);
        entityBuilder.property("deplacementsProvoquesAssocieId", "DeplacementsProvoquesJoueur", 11)
                .id(4, 2580809564788779397L).flags(520).indexId(22, 4968362157409031590L);
        entityBuilder.property("estEnSursis", 1).id(5, 7094423815193647528L);
        entityBuilder.property("priorite", 6).id(6, 6528495931324125911L);
        entityBuilder.property("idJoueurInfligeant", 6).id(7, 1587063172797308033L);
        // idsJoueursInfligeantsSupplementaires has id 11 and sits before versionMoteur (8).
        // lastPropertyId(12, ...) repeats estUnEncrottage, the entry with the highest id.
        entityBuilder.property("idsJoueursInfligeantsSupplementaires", 9).id(11, 2210653088581627670L).flags(2);
        entityBuilder.property("versionMoteur", 5).id(8, 4622700466909296393L);
        entityBuilder.property("utilisationBouclierPossible", 1).id(9, 537781805035156432L);
        entityBuilder.property("estUneInfection", 1).id(10, 5213108670435744714L);
        entityBuilder.property("estUnEncrottage", 1).id(12, 2584406148127986895L);
        entityBuilder.entityDone();
    }

    /**
     * Declares DeplacementsProvoquesJoueur, which ties one Joueur to one StickyPartie together
     * with a priorite value. Both links are indexed (ids 23 and 24), so rows can be looked up by
     * player or by game. Any number of DeplacementProvoque rows can point at one row here.
     */
    private static void buildEntityDeplacementsProvoquesJoueur(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DeplacementsProvoquesJoueur");
        entityBuilder.id(13, 4813624248146156285L).lastPropertyId(4, 863761789196994090L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3598221360942126369L).flags(1);
        entityBuilder.property("joueurId", "Joueur", 11).id(2, 7429809357296947150L).flags(520)
                .indexId(23, 3682557093802634034L);
        entityBuilder.property("stickyPartieId", "StickyPartie", 11).id(3, 2754720473140168336L).flags(520)
                .indexId(24, 4979582609682077126L);
        entityBuilder.property("priorite", 6).id(4, 863761789196994090L);
        entityBuilder.entityDone();
    }

    /**
     * Declares DetailsSpritesPlateau, which refers to its game only through objIdPartie, a field
     * with no target entity and no index. The Herbe fields have ids 6, 7 and 8 while
     * tableauIdsSprites keeps id 5, so ids follow the order they were assigned in, not the
     * listing.
     */
    private static void buildEntityDetailsSpritesPlateau(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DetailsSpritesPlateau");
        entityBuilder.id(17, 1064917714430391257L).lastPropertyId(8, 500124614443286899L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3800468383101113652L).flags(1);
        entityBuilder.property("objIdPartie", 9).id(2, 8078685466920991872L);
        entityBuilder.property("nbColonnes", 5).id(3, 4251651072487408142L);
        entityBuilder.property("nbLigne", 5).id(4, 9171495625927295912L);
        entityBuilder.property("nbColonnesHerbe", 5).id(6, 5265546985552077454L);
        entityBuilder.property("nbLigneHerbe", 5).id(7, 3081097978384363839L);
        entityBuilder.property("tableauIdsSprites", 9).id(5, 586781389193023147L).flags(2);
        entityBuilder.property("tableauIdsSpritesHerbe", 9).id(8, 500124614443286899L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Declares IdentifiantLancerDes. stickyPartieId and idJoueur are plain type-6 fields with flag
     * 8 and indexes 5 and 6. Lookups by game and player are indexed, but the store keeps no link
     * target for them. ResultatStepJeu links to this entity through identifiantLancerDesId.
     */
    private static void buildEntityIdentifiantLancerDes(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("IdentifiantLancerDes");
        entityBuilder.id(3, 8376533318052269372L).lastPropertyId(5, 215389427748491928L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2756538734538939664L).flags(1);
        entityBuilder.property("stickyPartieId", 6).id(2, 7003909644555292160L).flags(8)
                .indexId(5, 4452515863730137943L);
        entityBuilder.property("idJoueur", 6).id(3, 8956404147292655006L).flags(8).indexId(6, 1627961658884754075L);
        entityBuilder.property("resultatsDesDes", 9).id(4, 5673654672834759938L).flags(2);
        entityBuilder.property("identifiantLancer", 6).id(5, 215389427748491928L);
        entityBuilder.entityDone();
    }

    /**
     * Declares InfosContextuelles. Its stickyPartieId link has property id 8 and index id 58; that
     * pair is the one getModel() passes to lastIndexId, and property id 8 is the pair
     * lastPropertyId repeats here. The entity also links to CaseSelectionnableInformations, and
     * ResultatStepJeu links here through infosContextuellesLancerDesId.
     */
    private static void buildEntityInfosContextuelles(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("InfosContextuelles");
        entityBuilder.id(23, 275618264378172571L).lastPropertyId(8, 8010782868663057302L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3133217758138748612L).flags(1);
        entityBuilder.property("stickyPartieId", "StickyPartie", 11).id(8, 8010782868663057302L).flags(520)
                .indexId(58, 851174531658687497L);
        entityBuilder.property("listeInformations", 9).id(2, 3668440642717083368L).flags(2);
        entityBuilder.property("typeInformations", 5).id(3, 4634223807305367950L).flags(2);
        // listeTypeInfobulle has id 7 and listePositionsInfobulle has id 6; both are listed before
        // the link with id 4.
        entityBuilder.property("listeTypeInfobulle", 9).id(7, 49989287844573008L).flags(2);
        entityBuilder.property("listePositionsInfobulle", 9).id(6, 7794882211449491225L).flags(2);
        entityBuilder.property("caseSelectionnableInformationsId", "CaseSelectionnableInformations",
                "caseSelectionnableInformations", 11).id(4, 6440910233275660514L).flags(1544)
                .indexId(53, 291666252563976822L);
        entityBuilder.entityDone();
    }

    /**
     * Declares InfosJoueur without an entity flags(...) call. Its objectId is indexed with flag
     * 2048 under index 50. InfosPlateauPerso links to this entity through infosJoueurId, whose
     * index 51 was assigned next.
     */
    private static void buildEntityInfosJoueur(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("InfosJoueur");
        entityBuilder.id(24, 980600765608853910L).lastPropertyId(6, 6679790826996915200L);
        entityBuilder.property("id", 6).id(1, 4526785967524711494L).flags(1);
        entityBuilder.property("objectId", 9).id(2, 4365633876589639699L).flags(2048).indexId(50, 6567062316928270683L);
        entityBuilder.property("soldePOs", 5).id(3, 6911041228573681288L);
        entityBuilder.property("jsonParcheminsPossedes", 9).id(4, 7219159277539907698L);
        entityBuilder.property("timestampDerniereSynchro", 6).id(5, 3998089397531664197L);
        entityBuilder.property("mediane80", 5).id(6, 6679790826996915200L);
        entityBuilder.entityDone();
    }

    /**
     * Declares InfosPlateauPerso. objectId has property id 5 but is listed second, and the link
     * infosJoueurId, with id 4, comes last. The link uses the four-argument form, so the field
     * infosJoueur holds the target row.
     */
    private static void buildEntityInfosPlateauPerso(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("InfosPlateauPerso");
        entityBuilder.id(25, 8162590884317300811L).lastPropertyId(8, 3420695214368531831L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4561885545764512343L).flags(1);
        entityBuilder.property("objectId", 9).id(5, 6309022663723522608L).flags(2048).indexId(52, 1235728749568122827L);
        entityBuilder.property("nom", 9).id(2, 5945445029527655230L);
        entityBuilder.property("nbJoueurs", 5).id(3, 3411404520589263083L);
        entityBuilder.property("nbTours", 5).id(6, 3896167798246361497L);
        entityBuilder.property("toursRepopObjets", 9).id(7, 3944035616040141361L);
        entityBuilder.property("imgBase64", 9).id(8, 3420695214368531831L);
        entityBuilder.property("infosJoueurId", "InfosJoueur", "infosJoueur", 11).id(4, 202119451791933451L).flags(1544)
                .indexId(51, 760917903238644917L);
        entityBuilder.entityDone();
    }

    /**
     * Declares IntegriteSvgPartie: one flag field and a link named stickyPartie with index 41.
     * StickyPartie also links here through integriteSvgPartieId. Each side stores its own link
     * value, so both must be written for the two rows to reference each other.
     */
    private static void buildEntityIntegriteSvgPartie(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("IntegriteSvgPartie");
        entityBuilder.id(21, 6412085818615958032L).lastPropertyId(3, 4777926198674109999L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2104023866880597480L).flags(1);
        entityBuilder.property("svgEstIntegre", 1).id(2, 2748800441482279441L);
        entityBuilder.property("stickyPartieId", "StickyPartie", "stickyPartie", 11).id(3, 4777926198674109999L)
                .flags(1544).indexId(41, 4680975815716690263L);
        entityBuilder.entityDone();
    }

    /**
     * Declares Joueur. Its onlineId is indexed with flag 2048 (index 13) and it has an indexed
     * link to StickyPartie (index 14). Seven link properties in this model target Joueur: two
     * named joueurId, proprietaireId in Objet, joueurActifId in PhaseActionUtilitaire and three in
     * ResultatStepJeu.
     */
    private static void buildEntityJoueur(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Joueur");
        entityBuilder.id(7, 3665976064687613072L).lastPropertyId(48, 4567938136463328664L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6658789036012463660L).flags(1);
        entityBuilder.property("onlineId", 9).id(2, 1070950102107654009L).flags(2048).indexId(13, 6453738574155513371L);
        entityBuilder.property("stickyPartieId", "StickyPartie", 11).id(3, 670791937921186845L).flags(520)
                .indexId(14, 3474474368415914784L);
        entityBuilder.property("nom", 9).id(4, 2117834209966529953L);
        entityBuilder.property("sexe", 5).id(5, 1441936936386000011L).flags(2);
        // Property ids here are scattered: etatDsLeTour has id 11 between sexe (5) and nombreTours
        // (7), and later entries jump as high as 44. A new property must take a fresh id above the
        // recorded last pair instead of filling a gap.
        entityBuilder.property("etatDsLeTour", 5).id(11, 1567172543807528314L).flags(2);
        entityBuilder.property("nombreTours", 5).id(7, 2535778107129446238L);
        entityBuilder.property("nbVictoiresEnCombat", 5).id(8, 3912784170668835753L);
        entityBuilder.property("nbChutesTrous", 5).id(13, 2103696727308305101L);
        entityBuilder.property("bonusMalusObtentionCadeau", 5).id(14, 1306698345859329110L).flags(2);
        entityBuilder.property("positionSurPlateau", 5).id(9, 7055548387063306933L).flags(2);
        entityBuilder.property("timestampCreation", 6).id(12, 7531972672686792656L);
        entityBuilder.property("idPersonnage", 5).id(20, 707229975857261918L);
        entityBuilder.property("dernierDeplacement", 5).id(22, 214598335049879882L).flags(2);
        entityBuilder.property("aDejaJoue", 1).id(15, 5369565691282912726L);
        entityBuilder.property("positionPremierTourDeJeu", 5).id(26, 5383832009274184459L);
        entityBuilder.property("equipe", 5).id(25, 2437421641268587395L);
        entityBuilder.property("nbGrosChocsInfliges", 5).id(16, 8518064019038944656L);
        entityBuilder.property("nbPetitsChocsInfliges", 5).id(17, 816808765200883106L);
        entityBuilder.property("nbReculsEclairInfliges", 5).id(18, 3481696138883571983L);
        entityBuilder.property("nbPestiferations", 5).id(21, 6738807986602140453L);
        entityBuilder.property("nbVolsRates", 5).id(23, 5360231663918975331L);
        entityBuilder.property("nbImpactsEtoilesDeLancer", 5).id(24, 8573640816316767435L);
        entityBuilder.property("nbMorsuresInfligees", 5).id(30, 6026723469473016133L);
        entityBuilder.property("nbEmpoisonnementsInfliges", 5).id(32, 997139318235295527L);
        entityBuilder.property("nbEncrottagesInfliges", 5).id(37, 5854709707388867984L);
        entityBuilder.property("empoisonnement", 5).id(29, 4917552292552823029L);
        entityBuilder.property("nbMorsuresEnCours", 5).id(31, 3493287519719412909L);
        entityBuilder.property("aPestifere", 1).id(33, 2907715148094382205L);
        entityBuilder.property("aUtiliseAimeLesCadeaux", 1).id(40, 8429462839871128L);
        entityBuilder.property("aimeLesCadeauxTraite", 1).id(39, 8231008884972487330L);
        entityBuilder.property("bonusFinDePartie", 1).id(27, 2198219734833027572L);
        entityBuilder.property("niveauCaliceDeSang", 5).id(43, 8966808889710851148L);
        // deblocageNiveauxCaliceDeSang, listeReglesSpesBonus, listeParchemins and
        // idsCaseObstaclesSubies all use type code 9 with flag 2, the same pairing used elsewhere
        // for the list fields.
        entityBuilder.property("deblocageNiveauxCaliceDeSang", 9).id(44, 4006227891669162584L).flags(2);
        entityBuilder.property("versionMoteur", 5).id(34, 1375387459748183895L);
        entityBuilder.property("listeReglesSpesBonus", 9).id(35, 6313940392981401492L).flags(2);
        entityBuilder.property("listeParchemins", 9).id(41, 6028697855937783574L).flags(2);
        entityBuilder.property("idsCaseObstaclesSubies", 9).id(42, 5686085109586863207L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Declares NombreUtilObjetsJoueur. joueurId links to Joueur (index 15) and typeObjet is
     * indexed with flag 10 (index 16), so rows for one player and for one object type can both be
     * found through an index. numTourDerniereUtilisation has id 5 but is listed before ids 3 and
     * 4.
     */
    private static void buildEntityNombreUtilObjetsJoueur(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NombreUtilObjetsJoueur");
        entityBuilder.id(8, 2680947448876072510L).lastPropertyId(5, 5314771232608506634L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 271662466017760194L).flags(1);
        entityBuilder.property("joueurId", "Joueur", 11).id(2, 8261014050021706958L).flags(520)
                .indexId(15, 7873425648875207717L);
        entityBuilder.property("numTourDerniereUtilisation", 5).id(5, 5314771232608506634L);
        entityBuilder.property("typeObjet", 5).id(3, 6832587939286032353L).flags(10).indexId(16, 6285957618604308313L);
        entityBuilder.property("nombreUtilisations", 5).id(4, 8354647889618216819L);
        entityBuilder.entityDone();
    }

    /**
     * Declares NotificationTourDeJeu with no links and no indexes. It refers to a game only
     * through the idPartieGenere and objIdPartie values, so the store does not tie it to
     * StickyPartie, and a lookup by game has no index to use. versionForceReset also exists as a
     * separate field of StickyPartie.
     */
    private static void buildEntityNotificationTourDeJeu(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NotificationTourDeJeu");
        entityBuilder.id(16, 2874451193600286358L).lastPropertyId(11, 18680789929258110L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6094653730388484873L).flags(1);
        entityBuilder.property("idPartieGenere", 5).id(2, 2197063549241312092L);
        entityBuilder.property("objIdPartie", 9).id(3, 6259416696330924524L);
        entityBuilder.property("nomPartie", 9).id(4, 3681151027827124766L);
        entityBuilder.property("versionForceReset", 5).id(11, 18680789929258110L);
        entityBuilder.property("titreNotif", 9).id(5, 808152040746362576L);
        entityBuilder.property("corpsNotif", 9).id(6, 5583037794093593443L);
        entityBuilder.property("timestampAffichage", 6).id(7, 6987773350508451261L);
        entityBuilder.property("timestampNotifRetardee", 6).id(8, 457449486760536195L);
        entityBuilder.property("temporairementMasquee", 1).id(9, 4714500209260554048L);
        entityBuilder.property("ignoree", 1).id(10, 2265276470044489410L);
        entityBuilder.entityDone();
    }

    /**
     * Declares Objet. stickyPartieId is a plain type-6 field with no index, while the owner link
     * proprietaireId targets Joueur (index 18) and typeObjet has its own index 17.
     * nomProprietaire, objIdProprietaire and indexPersonnageProprietaire are separate stored
     * values, so they do not change when the linked Joueur row changes.
     */
    private static void buildEntityObjet(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Objet");
        entityBuilder.id(9, 8915348221768387189L).lastPropertyId(7, 3846933963804628056L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5573182973665987529L).flags(1);
        entityBuilder.property("stickyPartieId", 6).id(2, 294360093906275289L);
        entityBuilder.property("typeObjet", 5).id(3, 3429089384817979517L).flags(10).indexId(17, 8820416666777114857L);
        entityBuilder.property("proprietaireId", "Joueur", 11).id(4, 2320761539881309331L).flags(520)
                .indexId(18, 967754252470778384L);
        entityBuilder.property("nomProprietaire", 9).id(5, 5048510080528122228L);
        entityBuilder.property("objIdProprietaire", 9).id(6, 7277708393231565843L);
        entityBuilder.property("indexPersonnageProprietaire", 5).id(7, 3846933963804628056L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ParametrageDes: one settings field plus a link named stickyPartie (index 38).
     * StickyPartie keeps its own link back here through parametrageDesId, which has property id 40
     * and index 37.
     */
    private static void buildEntityParametrageDes(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ParametrageDes");
        entityBuilder.id(20, 1254456792286970436L).lastPropertyId(3, 4767604562282639267L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5121847699906242978L).flags(1);
        entityBuilder.property("mapParametrageDes", 9).id(2, 6122981228756416377L).flags(2);
        entityBuilder.property("stickyPartieId", "StickyPartie", "stickyPartie", 11).id(3, 4767604562282639267L)
                .flags(1544).indexId(38, 3027873872082534062L);
        entityBuilder.entityDone();
    }

    /**
     * Declares PerformancesMoteur with no entity flags and no links. moyenneTpsDessins is the only
     * property in the whole model with type code 7.
     */
    private static void buildEntityPerformancesMoteur(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PerformancesMoteur");
        entityBuilder.id(18, 8888174641787449033L).lastPropertyId(4, 2972893823739925130L);
        entityBuilder.property("id", 6).id(1, 1561355447337802022L).flags(1);
        entityBuilder.property("timestamp", 6).id(2, 378108257221251186L);
        entityBuilder.property("nbFrames", 6).id(3, 3447972085440057367L);
        entityBuilder.property("moyenneTpsDessins", 7).id(4, 2972893823739925130L);
        entityBuilder.entityDone();
    }

    /**
     * Declares PhaseActionUtilitaire. It links to StickyPartie (index 30) and to a Joueur through
     * the joueurActif field (index 31), and StickyPartie links back through
     * phaseActionUtilitaireId (index 29). Property ids climb to 16, with
     * listeCasesSelectionnablesParObjet (16) and listeIdsDetenteursObjetsActifs (15) placed near
     * the top of the list.
     */
    private static void buildEntityPhaseActionUtilitaire(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PhaseActionUtilitaire");
        entityBuilder.id(15, 2922915570599191767L).lastPropertyId(16, 6104019629367032698L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1500039148574595832L).flags(1);
        entityBuilder.property("stickyPartieId", "StickyPartie", 11).id(2, 8018144445272626409L).flags(520)
                .indexId(30, 138203050144525429L);
        entityBuilder.property("listeIdsObjetsActifs", 9).id(3, 1079531210584974683L).flags(2);
        entityBuilder.property("listeCasesSelectionnablesParObjet", 9).id(16, 6104019629367032698L).flags(2);
        entityBuilder.property("listeIdsDetenteursObjetsActifs", 9).id(15, 4669969677377367947L).flags(2);
        entityBuilder.property("aUtiliseUnObjet", 1).id(4, 1160892968217019244L);
        entityBuilder.property("listeIdCasesAtteignablesParDeplacement", 9).id(5, 1755880724931338502L).flags(2);
        entityBuilder.property("aEffectueUnDeplacement", 1).id(6, 9032204664450079921L);
        entityBuilder.property("deplacementEstPossible", 1).id(13, 1224813766986706576L);
        entityBuilder.property("deplacementParPiecesEstPossible", 1).id(14, 4757382267191560184L);
        entityBuilder.property("listeIdCasesAtteignablesParPiece", 9).id(7, 9096434219207239180L).flags(2);
        entityBuilder.property("nombresPieces", 5).id(8, 6723597751375530203L);
        entityBuilder.property("aUtilisePieces", 1).id(9, 5075637603330135521L);
        entityBuilder.property("aPassePhaseAction", 1).id(10, 6937986697124988061L);
        entityBuilder.property("nbLignes", 5).id(11, 387587992649035983L);
        entityBuilder.property("joueurActifId", "Joueur", "joueurActif", 11).id(12, 8047245992381814388L).flags(1544)
                .indexId(31, 2155060273608200175L);
        entityBuilder.entityDone();
    }

    /**
     * Declares PublicationFinDePartie, linked to StickyPartie with index 35 and holding two detail
     * fields. StickyPartie links to it in turn through publicationFinDePartieId, whose property id
     * and index id are both 34.
     */
    private static void buildEntityPublicationFinDePartie(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PublicationFinDePartie");
        entityBuilder.id(19, 6902110498522960448L).lastPropertyId(5, 5692716668932970805L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3082561525586623081L).flags(1);
        entityBuilder.property("finDePartiePubliee", 1).id(2, 2343664052377257093L);
        entityBuilder.property("stickyPartieId", "StickyPartie", 11).id(3, 3200030684818441193L).flags(520)
                .indexId(35, 4683814381194835700L);
        entityBuilder.property("detailsPointsClassement", 9).id(4, 1568995184356859168L).flags(2);
        entityBuilder.property("detailsPOsGagnees", 9).id(5, 5692716668932970805L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Declares ResultatStepJeu, the entity with the most properties in this model.
     * lastPropertyId(56, ...) repeats afficherFinDePartie. stickyPartieId is a plain indexed field
     * (flag 8, index 19), not a link. StickyPartie points here through three separate links, and
     * CaseSelectionnableInformations and StickyPartieDebugInfo each link here once.
     */
    private static void buildEntityResultatStepJeu(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ResultatStepJeu");
        entityBuilder.id(11, 272015887301165229L).lastPropertyId(56, 4949210450793634345L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4078026641777117116L).flags(1);
        entityBuilder.property("stickyPartieId", 6).id(2, 295100389746756858L).flags(8)
                .indexId(19, 3307731919201946604L);
        entityBuilder.property("infosALogguer", 9).id(3, 3399113838351428542L).flags(2);
        entityBuilder.property("deplacerSticky", 9).id(4, 2917276480310202698L).flags(2);
        entityBuilder.property("indicationsChocOuRaccourci", 9).id(37, 3901892328284918902L).flags(2);
        entityBuilder.property("effacerIndicationChocOuRaccourci", 1).id(38, 3201445245557052733L);
        entityBuilder.property("centrerCameraSurSticky", 5).id(7, 2045854794872497295L).flags(2);
        entityBuilder.property("caseOuSupprimerObjet", 5).id(8, 2286158754942289781L).flags(2);
        entityBuilder.property("idJoueurLancantLesDes", 6).id(42, 3852649951546120754L);
        entityBuilder.property("desALancer", 9).id(9, 6803577190797982650L).flags(2);
        entityBuilder.property("modificateurDesPourLancer", 5).id(10, 2234081027730339107L).flags(2);
        entityBuilder.property("modificateurImplicite", 5).id(36, 1535036918680944865L).flags(2);
        entityBuilder.property("idJoueurSelectionnantCase", 6).id(41, 2284509457589584112L);
        entityBuilder.property("origineSelectionChemin", 5).id(12, 8074532294061477084L).flags(2);
        entityBuilder.property("idJoueurSelectionnantChemin", 6).id(29, 5335538103886856707L);
        entityBuilder.property("casesSelectionnablesParChemin", 9).id(13, 3344912848911333238L).flags(2);
        entityBuilder.property("listeContraintesChemin", 9).id(14, 7696505419199323888L).flags(2);
        entityBuilder.property("cheminAnimationObjet", 9).id(15, 2004365793163010753L).flags(2);
        entityBuilder.property("objetAAnimerSurChemin", 5).id(16, 7433110485812245465L).flags(2);
        entityBuilder.property("choixPourAction", 9).id(17, 6475858265798507690L).flags(2);
        entityBuilder.property("choixPourKlaxon", 1).id(18, 4278154920996113434L);
        entityBuilder.property("idJoueurChoixPourKlaxon", 6).id(19, 8376811265188555753L);
        entityBuilder.property("nbKlaxonsPossedes", 5).id(51, 3175237256227074290L);
        entityBuilder.property("klaxonPossedesParCoequipiers", 1).id(52, 5713342328257724848L);
        entityBuilder.property("ajouterObjetAuSol", 9).id(20, 6059727515966237771L).flags(2);
        entityBuilder.property("objetAuSolASupprimer", 9).id(21, 7427445054028860508L).flags(2);
        entityBuilder.property("obstaclesAuSolASupprimer", 9).id(34, 6313498534857685133L).flags(2);
        entityBuilder.property("doubleDetenteTermineeSurObjetAuSol", 9).id(50, 7665449720994475667L).flags(2);
        entityBuilder.property("cadeauASupprimerDeCase", 5).id(22, 4693460995748864279L).flags(2);
        entityBuilder.property("cadeauxAAjouterAuSol", 9).id(23, 5818571370537049431L).flags(2);
        entityBuilder.property("raccourciAInfecter", 5).id(48, 1911350515361293088L).flags(2);
        entityBuilder.property("raccourciEstInfecte", 1).id(49, 6878327402152554343L);
        entityBuilder.property("idCloudInteractionDonneesAssociees", 6).id(24, 3690796607438345659L);
        entityBuilder.property("idCloudInteractionDeDelegationDonneesAssociees", 6).id(25, 5276312870032106749L);
        entityBuilder.property("interactionJoueePourAdversaire", 1).id(26, 2518397581060412342L);
        entityBuilder.property("debutNouveauTourDeJeu", 1).id(31, 565715588558215561L);
        entityBuilder.property("numeroNouveauTourDeJeu", 5).id(32, 9076428410336189278L);
        entityBuilder.property("nombreTourDeJeu", 5).id(33, 7717547183135038430L);
        entityBuilder.property("idJoueurSubissantTrou", 6).id(35, 2934528929648800264L);
        entityBuilder.property("chocsSurCases", 9).id(45, 7234018139273633486L).flags(2);
        entityBuilder.property("idJoueursSubissantChoc", 9).id(46, 4562537063286763864L).flags(2);
        // typeAnimationChoc (id 47, type code 6) and listeTypeAnimationChoc (id 54, type code 9)
        // are separate properties. Code that reads one sees nothing written to the other.
        entityBuilder.property("typeAnimationChoc", 6).id(47, 3861833692269772422L).flags(2);
        entityBuilder.property("listeTypeAnimationChoc", 9).id(54, 1547425547667294145L).flags(2);
        entityBuilder.property("moteurDeJeuEnAttenteDeNotifFinAnimChoc", 1).id(55, 4676012243969291219L);
        entityBuilder.property("afficherFinDePartie", 1).id(56, 4949210450793634345L);
        // Five four-argument links follow: three target Joueur, one targets InfosContextuelles and
        // one targets IdentifiantLancerDes. Each has its own index id taken from the model-wide
        // counter.
        entityBuilder.property("nouveauJoueurEnInteractionId", "Joueur", "nouveauJoueurEnInteraction", 11)
                .id(27, 4149654518465265926L).flags(1544).indexId(20, 3641613018812839724L);
        entityBuilder.property("nouveauJoueurPourLequelEstJoueeLInteractionId", "Joueur",
                "nouveauJoueurPourLequelEstJoueeLInteraction", 11).id(40, 1874352390325878167L).flags(1544)
                .indexId(46, 4309672774172067247L);
        entityBuilder.property("joueurJouantLInteractionPourAdversaireId", "Joueur",
                "joueurJouantLInteractionPourAdversaire", 11).id(43, 6548922792061534607L).flags(1544)
                .indexId(47, 1345519901740625192L);
        entityBuilder.property("infosContextuellesLancerDesId", "InfosContextuelles", "infosContextuellesLancerDes", 11)
                .id(53, 5962287315062121842L).flags(1544).indexId(54, 6084309510201289895L);
        entityBuilder.property("identifiantLancerDesId", "IdentifiantLancerDes", "identifiantLancerDes", 11)
                .id(28, 6465363021401945599L).flags(1544).indexId(21, 5043086667534292685L);
        // This is a relation rather than a property: relation id 1 with its uid. Its target is
        // given as entity id 4 with uid 6184382470414283662L, the pair of CaseCadeau's id(...)
        // call, instead of by name. It adds no property id and leaves lastPropertyId unchanged.
        entityBuilder.relation("listeCadeauxAAjouterAuSol", 1, 2027888061423775773L, 4, 6184382470414283662L);
        entityBuilder.entityDone();
    }

    /**
     * Declares StickyPartie, the game row that eleven other entities link to through a
     * stickyPartieId naming it. Its own links lead to three ResultatStepJeu rows,
     * PhaseActionUtilitaire, IntegriteSvgPartie, PublicationFinDePartie,
     * CptNvJoueurEnInteractionDistant, ParametrageDes and a CaseSelectionnableInformations.
     * lastPropertyId(55, ...) repeats listeIdsJoueursEnAttenteChoc.
     */
    private static void buildEntityStickyPartie(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StickyPartie");
        entityBuilder.id(14, 8141143488618600698L).lastPropertyId(55, 4349676538915486412L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2080096768225771792L).flags(1);
        // onlineId is indexed with flag 2048 under index 25, the same pairing Joueur.onlineId and
        // the objectId fields use.
        entityBuilder.property("onlineId", 9).id(2, 1125714796115709854L).flags(2048).indexId(25, 7400946543417041165L);
        entityBuilder.property("nomPartie", 9).id(43, 3966857422486296465L);
        entityBuilder.property("nbToursDeJeu", 5).id(3, 3995783054807591729L);
        entityBuilder.property("toursRepopObjets", 9).id(26, 425904406161159288L).flags(2);
        entityBuilder.property("numeroTourCourant", 5).id(4, 2344879061170454377L);
        entityBuilder.property("stepJeuCourant", 5).id(5, 7676948970658007323L).flags(2);
        entityBuilder.property("numeroJoueurCourant", 5).id(6, 7775819699875362012L);
        entityBuilder.property("nbLignes", 5).id(7, 5537108322238365443L);
        entityBuilder.property("ordreDeJeu", 9).id(8, 5357793313826543883L).flags(2);
        entityBuilder.property("listeIdsJoueursDeplaces", 9).id(9, 2673855494026104639L).flags(2);
        entityBuilder.property("origineDeplacementJoueur", 5).id(10, 3951875115277814655L).flags(2);
        // finDeplacementJoueurId uses the three-argument form with flag 520, like the
        // stickyPartieId links of other entities. Every later link of this entity uses the
        // four-argument form with 1544.
        entityBuilder.property("finDeplacementJoueurId", "CaseSelectionnableInformations", 11)
                .id(11, 2096157780445795976L).flags(520).indexId(26, 2196249989486720064L);
        entityBuilder.property("idJoueurEnCoursDeResolutionDAction", 6).id(12, 2270887470012420345L);
        entityBuilder.property("idJoueurAttaque", 6).id(13, 1588613634272381312L);
        entityBuilder.property("idJoueurEnDeplacement", 6).id(15, 3968753987971215887L);
        entityBuilder.property("raisonAttenteRetourMoteurGraphique", 5).id(16, 1760901781310476908L).flags(2);
        entityBuilder.property("typeFinDeDeplacementEnCours", 5).id(17, 6450240581059617502L).flags(2);
        entityBuilder.property("indexJoueurActif", 5).id(18, 39745086195743822L);
        entityBuilder.property("chocEnAttenteDeKlaxonEstUnGrosChoc", 1).id(19, 4855964831611008341L);
        entityBuilder.property("idDeplacementProvoqueEnAttenteDeKlaxon", 6).id(35, 2134391982844556196L);
        entityBuilder.property("objetEnCoursDUtilisationParJoueur", 5).id(20, 3582004951602661231L).flags(2);
        entityBuilder.property("cheminPourObjetEnCoursDUtilisation", 9).id(27, 7719797406751541540L).flags(2);
        entityBuilder.property("porteeMaximaleObjetEnCoursDUtilisation", 5).id(28, 2887826132843330444L);
        entityBuilder.property("partieEsTerminee", 1).id(21, 7841320231504211957L);
        entityBuilder.property("partieEstClose", 1).id(32, 1313007947404465319L);
        entityBuilder.property("publicationDesResultatsEnCours", 1).id(33, 4807507299646135823L);
        entityBuilder.property("moteurVersion", 5).id(29, 494795848665786677L);
        entityBuilder.property("bonusMalusObjetsActives", 1).id(30, 6966670901411557240L);
        entityBuilder.property("attenteServeurCourante", 5).id(36, 3124737160923253326L).flags(2);
        entityBuilder.property("cptNvJoueurEnInteraction", 5).id(37, 1558946267542878458L);
        entityBuilder.property("idJoueurEnInteraction", 6).id(38, 2160649136881263107L);
        entityBuilder.property("idJoueurVictimeVol", 6).id(51, 690401848889249441L);
        entityBuilder.property("versionForceReset", 5).id(47, 69224150631500977L);
        entityBuilder.property("jouerDepProvoquesPourAdversaires", 1).id(49, 7611359171134054119L);
        entityBuilder.property("dateFinDePartie", 6).id(50, 3705277070711013289L);
        entityBuilder.property("partieEnEquipe", 1).id(52, 3011836531169416663L);
        entityBuilder.property("partieEnUnContreUn", 1).id(54, 8593332079951429016L);
        entityBuilder.property("listeIdsJoueursEnAttenteChoc", 9).id(55, 4349676538915486412L).flags(2);
        // Property ids and index ids of these links do not follow listing order.
        // resultatStepJeuPostPubNvJoueurActifId has property 41 and index 39, while
        // parametrageDesId, the last one listed, has property 40 and index 37.
        entityBuilder.property("futurResultatStepJeuId", "ResultatStepJeu", "futurResultatStepJeu", 11)
                .id(23, 6552474329043894427L).flags(1544).indexId(27, 8825612394013962044L);
        entityBuilder.property("resultatStepJeuPostPubNvJoueurActifId", "ResultatStepJeu",
                "resultatStepJeuPostPubNvJoueurActif", 11).id(41, 4579933102408209624L).flags(1544)
                .indexId(39, 4888211606199183672L);
        entityBuilder.property("svgDernierResultatStepJeuCalculeId", "ResultatStepJeu",
                "svgDernierResultatStepJeuCalcule", 11).id(24, 2928354611843870097L).flags(1544)
                .indexId(28, 3834303908133194364L);
        entityBuilder.property("phaseActionUtilitaireId", "PhaseActionUtilitaire", "phaseActionUtilitaire", 11)
                .id(25, 4711942796813250037L).flags(1544).indexId(29, 1717009522222081258L);
        entityBuilder.property("integriteSvgPartieId", "IntegriteSvgPartie", "integriteSvgPartie", 11)
                .id(44, 3472168806563613280L).flags(1544).indexId(40, 7289703352487823661L);
        entityBuilder.property("publicationFinDePartieId", "PublicationFinDePartie", "publicationFinDePartie", 11)
                .id(34, 7107151452974443885L).flags(1544).indexId(34, 3821977149737337058L);
        entityBuilder.property("cptJoueurEnInteractionDistantId", "CptNvJoueurEnInteractionDistant",
                "cptJoueurEnInteractionDistant", 11).id(48, 6341070316551205206L).flags(1544)
                .indexId(45, 2346293532563909116L);
        entityBuilder.property("parametrageDesId", "ParametrageDes", "parametrageDes", 11).id(40, 6534872505417049731L)
                .flags(1544).indexId(37, 4727738811659748197L);
        entityBuilder.entityDone();
    }

    /**
     * Declares StickyPartieDebugInfo with entity id 26, the pair that lastEntityId in getModel()
     * repeats. It links to StickyPartie (index 57), to a ResultatStepJeu (index 55) and to a
     * CloudInteraction named lastInteraction (index 56). Its stepJeuCourant has type code 9, while
     * StickyPartie's stepJeuCourant uses code 5 with flag 2, so the two fields do not hold the
     * same kind of value.
     */
    private static void buildEntityStickyPartieDebugInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StickyPartieDebugInfo");
        entityBuilder.id(26, 9189321234631632088L).lastPropertyId(21, 5764462256608245346L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7042493672487875445L).flags(1);
        entityBuilder.property("stickyPartieId", "StickyPartie", 11).id(18, 7552149679597555103L).flags(520)
                .indexId(57, 5348495650048621469L);
        entityBuilder.property("infosJoueurs", 9).id(2, 9017905644602519278L);
        entityBuilder.property("infosObstacle", 9).id(3, 7667611735734041350L);
        entityBuilder.property("infosCadeaux", 9).id(13, 1572000751610511155L);
        entityBuilder.property("tourActuel", 5).id(4, 1628312280389471443L);
        entityBuilder.property("nbDeTours", 5).id(5, 8447241144853080142L);
        entityBuilder.property("nbDeLignes", 5).id(6, 5470329843637036649L);
        entityBuilder.property("indexJoueurActif", 5).id(7, 7305144019128020766L);
        entityBuilder.property("idJoueurActif", 6).id(8, 8535309619410780079L);
        entityBuilder.property("stepJeuCourant", 9).id(9, 3800349130529228689L);
        entityBuilder.property("infosJSON", 9).id(12, 4339810690126624736L);
        entityBuilder.property("crashId", 9).id(16, 775359094779786034L);
        entityBuilder.property("listeIdCloudInteractionsJouees", 9).id(14, 6557689959162892062L).flags(2);
        entityBuilder.property("infosCICreesEtIncoherentes", 9).id(17, 4052914958375135342L).flags(2);
        entityBuilder.property("gestureEvents", 9).id(19, 1290369877107756982L).flags(2);
        entityBuilder.property("infosServicePublicationCI", 9).id(21, 5764462256608245346L).flags(2);
        entityBuilder.property("deviceToken", 9).id(20, 7759628302452729507L);
        entityBuilder.property("resultatStepJeuId", "ResultatStepJeu", "resultatStepJeu", 11)
                .id(10, 7224714685749459811L).flags(1544).indexId(55, 6905514671753054323L);
        entityBuilder.property("lastInteractionId", "CloudInteraction", "lastInteraction", 11)
                .id(11, 2758717579813359933L).flags(1544).indexId(56, 6909958223508781148L);
        entityBuilder.entityDone();
    }

    /**
     * Declares TypeObstacle, which CaseObstacle links to through typeObstacleId. It has no links
     * or indexes of its own. lastPropertyId(15, ...) repeats peutContenirUnAutreObstacle, and
     * franchissementImpacteMvt through peutContenirUnAutreObstacle hold ids 11 to 15 even though
     * some are listed before ids 4, 8 and 9.
     */
    private static void buildEntityTypeObstacle(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TypeObstacle");
        entityBuilder.id(10, 5297031053083926633L).lastPropertyId(15, 2453796487895092227L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3112529535381546068L).flags(1);
        entityBuilder.property("nomObstacle", 5).id(2, 2474873158229233409L).flags(2);
        entityBuilder.property("estFranchissable", 1).id(3, 530909877660015065L);
        entityBuilder.property("franchissementImpacteMvt", 1).id(11, 41301622007732736L);
        entityBuilder.property("infosMvtSortieCase", 5).id(12, 5322118373100841182L).flags(2);
        entityBuilder.property("nbCasesMvtSortie", 5).id(13, 879755621932359285L);
        entityBuilder.property("estFranchissableParObjet", 1).id(4, 6469058155860844651L);
        entityBuilder.property("estAtteignable", 1).id(8, 4437444700179246489L);
        entityBuilder.property("estDestructible", 1).id(9, 8141575779012128393L);
        entityBuilder.property("bloqueLesMouvementsComposes", 1).id(14, 6802475578644575591L);
        entityBuilder.property("peutContenirUnAutreObstacle", 1).id(15, 2453796487895092227L);
        entityBuilder.entityDone();
    }
}
