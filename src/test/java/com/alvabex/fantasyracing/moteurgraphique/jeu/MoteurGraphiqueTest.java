package com.alvabex.fantasyracing.moteurgraphique.jeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.accueil.AccueilV2;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.resultatspartie.DetailsResultatsPartie;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles.TypeInformationsContextuelle;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.choixaction.AfficheurChoixAction;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.GestionnaireOnglets;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.LanceurDes;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.SelectionneurObjets;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SpriteAnimationMouvement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** A local game from the home, played on its screen by taps (and one shake) to its end and its results. */
@RunWith(ObxRobolectricRunner.class)
public class MoteurGraphiqueTest {

    private static <T> T champ(Object objet, String nom) {
        return ReflectionHelpers.getField(objet, nom);
    }

    private static void toucher(View plateau, float x, float y) {
        long t = SystemClock.uptimeMillis();
        plateau.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        plateau.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void toucher(View plateau, SSprite sprite) {
        RectF bornes = sprite.getBounds();
        toucher(plateau, bornes.centerX(), bornes.centerY());
    }

    /** Until the gesture detector has confirmed the last tap and the game's frame has taken it. */
    private static void attendreLeTap(MoteurGraphique jeu) throws InterruptedException {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        for (long fin = System.currentTimeMillis() + 2000; !jeu.clicsToPerforms.isEmpty() && System.currentTimeMillis() < fin; ) Thread.sleep(5);
    }

    /** Taps the middle of what the screen shows of a board case, out of the consoles and panels; false when it shows less than half of it. */
    private static boolean toucher(MoteurGraphique jeu, View plateau, SPoint caseVisee) {
        // besides its body, the contextual console takes the taps on its tabs, or on its miniature when hidden
        Object console = jeu.getConsoleContextuelle();
        List<SSprite> onglets = new ArrayList<>();
        if (String.valueOf((Object) champ(console, "etatAffichageElementIHM")).equals("Affiche")) {
            for (Object onglet : ReflectionHelpers.<Map<?, ?>>getField(champ(console, "gestionnaireOnglets"), "mapSpritesOnglets").values()) onglets.add(champ(onglet, "sprite"));
        } else onglets.add(champ(console, "spriteMiniatureConsole"));
        Predicate<SPoint> cible = p -> caseVisee.equals(jeu.trouverCaseCliquee(p.getX(), p.getY()))
                && jeu.pointIsNotOnGUIElement(p) && !jeu.getConsoleInformative().contientPoint(p) && onglets.stream().noneMatch(o -> o.contientPoint(p));
        long sx = 0, sy = 0, n = 0;
        for (int y = 0; y < plateau.getHeight(); y += 4)
            for (int x = 0; x < plateau.getWidth(); x += 4)
                if (cible.test(new SPoint(x, y))) { sx += x; sy += y; n++; }
        float cote = MoteurGraphique.LARGEUR_CASE / jeu.getFacteurZoom() / 4;
        boolean montree = n > cote * cote / 2;
        if (montree) toucher(plateau, sx / n, sy / n);
        return montree;
    }

    /** The board dragged by 40 % of the screen, from its middle, towards a case it does not show. */
    private static void glisser(MoteurGraphique jeu, View plateau, SPoint caseVisee) {
        int x = plateau.getWidth() / 2, y = plateau.getHeight() / 2;
        SPoint milieu = jeu.trouverCaseCliquee(x, y);
        // the rows further on come up from below
        float pas = (milieu == null || caseVisee.getY() > milieu.getY() ? -0.04f : 0.04f) * plateau.getHeight();
        long t = SystemClock.uptimeMillis();
        plateau.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) plateau.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + i * pas, 0));
        plateau.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 10 * pas, 0));
    }

    private static ShadowSensorManager capteurs(Context contexte) {
        return shadowOf((SensorManager) contexte.getSystemService(Context.SENSOR_SERVICE));
    }

    /** Two strong jolts of the phone's accelerometer, 0.6 s apart. */
    private static void secouer(MoteurGraphique jeu) throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            SensorEvent secousse = SensorEventBuilder.newBuilder().setSensor(capteurs(jeu).getSensorList(Sensor.TYPE_ACCELEROMETER).get(0))
                    .setValues(new float[]{3.5f * SensorManager.GRAVITY_EARTH, 0, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
            capteurs(jeu).sendSensorEventToListeners(secousse);
            Thread.sleep(600);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * One tap of the player where the game asks for it: the end sign; the dice (and their validation); an object of
     * the player's once a turn, else "do nothing"; the horn when he has one; a path for the object; the first case
     * offered that the screen shows (straight ahead first), after dragging the board when it shows none.
     */
    private static void jouer(MoteurGraphique jeu, View plateau, boolean[] objetJoue) {
        SSprite panneauFin = champ(jeu.indicateurPhaseDeJeu, "spriteIndicateurSmall");
        if (panneauFin.getDisplayed() && !panneauFin.isAnimating()) {
            toucher(plateau, panneauFin);
            return;
        }
        if (!jeu.isActionUtilisateurPermise()) return;
        int bas = plateau.getHeight() - 5;
        LanceurDes des = jeu.getLanceurDes();
        AfficheurChoixAction action = jeu.getAfficheurChoixAction();
        SelectionneurObjets objets = champ(action, "selectionneurObjets");
        if (des.uneAnimationDeSlideEstEnCours() || ReflectionHelpers.<Boolean>getField(des, "animationDesDesEnCours") || action.uneAnimationDeSlideEstEnCours()
                || objets.uneAnimationDeSlideEstEnCours() || jeu.getAfficheurChoixKlaxon().uneAnimationDeSlideEstEnCours()) return;
        if (des.isIhmEstVisible()) {
            objetJoue[0] = false;
            SSprite validation = champ(des, "spriteValidation");
            if (ReflectionHelpers.<Boolean>getField(des, "phasePresentationDuResultat") && validation != null && validation.getDisplayed()) toucher(plateau, validation);
            else toucher(plateau, plateau.getWidth() * 0.95f, bas);
            return;
        }
        if (action.isSelectionObjetEnCours()) {
            SSprite objet = champ(objets, "objetPreselectionne");
            if (objet == null) objet = ReflectionHelpers.<Map<SSprite, ?>>getField(objets, "mapSpriteObjets").keySet().iterator().next();
            toucher(plateau, objet);
            return;
        }
        if (action.isIhmEstVisible()) {
            boolean objet = !objetJoue[0] && ReflectionHelpers.<Boolean>callInstanceMethod(champ(action, "spritesActionObjet"), "isActif");
            objetJoue[0] = true;
            toucher(plateau, objet ? plateau.getWidth() * 0.05f : plateau.getWidth() * 0.95f, bas);
            return;
        }
        if (jeu.getAfficheurChoixKlaxon().isIhmEstVisible()) {
            toucher(plateau, ReflectionHelpers.<Integer>getField(jeu.getAfficheurChoixKlaxon(), "nbKlaxonsPossedes") > 0 ? plateau.getWidth() * 0.25f : plateau.getWidth() * 0.75f, bas);
            return;
        }
        Object chemin = jeu.selectionneurChemin;
        if (ReflectionHelpers.<Boolean>getField(chemin, "selectionDeCheminEnCours")) {
            // a target the path reaches, then that target again, which validates the path
            List<SPoint> trace = champ(chemin, "listeCasesChemin"), cibles = champ(chemin, "listeCasesSelectionnables");
            SPoint cachee = null;
            for (SPoint cible : cibles) {
                String impact = String.valueOf((Object) ReflectionHelpers.callInstanceMethod(chemin, "calculerImpactCaseCliquee", ReflectionHelpers.ClassParameter.from(SPoint.class, cible)));
                if ((trace.isEmpty() || trace.get(trace.size() - 1).equals(cible)) && !impact.equals("CaseInvalide") && !impact.equals("ResetChemin")) {
                    if (toucher(jeu, plateau, cible)) return;
                    cachee = cible;
                }
            }
            if (cachee != null) glisser(jeu, plateau, cachee);
            return;
        }
        if (!ReflectionHelpers.<Boolean>getField(jeu.selectionneurCases, "selectionCasesEnCours")) return;
        List<CaseSelectionnableInformations> offertes = new ArrayList<>(ReflectionHelpers.<List<CaseSelectionnableInformations>>getField(jeu.selectionneurCases, "listeCasesSelectionnables"));
        offertes.sort(Comparator.comparing(o -> o.getListeMouvementsAutorises() == null || !o.getListeMouvementsAutorises().toString().contains("DeplacementY ")));
        for (CaseSelectionnableInformations offerte : offertes)
            if (toucher(jeu, plateau, offerte.getCoordonneesCase())) return;
        if (!offertes.isEmpty()) glisser(jeu, plateau, offertes.get(0).getCoordonneesCase());
    }

    @Test
    public void unePartieLocaleSeJoueAuxTapsJusquASesResultats() throws Exception {
        Throwable[] plantage = new Throwable[1];
        // The runtime's last handler, which the engine thread's handler hands its exceptions on to
        Thread.UncaughtExceptionHandler hote = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> plantage[0] = e);
        try {
            jouerUnePartieLocale(plantage);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(hote);
        }
    }

    /** A sticky walking one case down while the player zooms in (x1.5) after its first frame still arrives. */
    @Test
    public void unDeplacementSeTermineMalgreUnZoomEnCours() {
        int[] fins = {0};
        SpriteAnimationMouvement mouvement = new SpriteAnimationMouvement(0, MoteurGraphique.HAUTEUR_CASE, 1f, 60,
                SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky, TypeMouvement.DeplacementY, () -> fins[0]++);
        mouvement.animer();
        mouvement.updateFacteurZoom(1.5f);
        for (int i = 0; i < 100 && fins[0] == 0; i++) mouvement.animer();
        assertEquals(1, fins[0]);
    }

    /** The contextual console of a local game keeps one history entry a type, and its miniature counts the tabs once hidden. */
    @Test
    public void laConsoleContextuelleGardeUneInfoParTypeEtCompteSesOnglets() throws Exception {
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
        accueil.findViewById(R.id.act_acc_v2_bt_parties_locales).performClick();
        ActivityController<MoteurGraphique> ecran = Robolectric.buildActivity(MoteurGraphique.class, shadowOf(accueil).getNextStartedActivity()).setup();
        MoteurGraphique jeu = ecran.get();
        for (long fin = System.currentTimeMillis() + 60_000; jeu.gestionnairePhaseChargement.getPhaseActuelle() != GestionnairePhaseChargement.PhasePartieEnCours.Jeu; ) {
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        ConsoleContextuelle console = jeu.getConsoleContextuelle();
        List<InfosContextuelles> historique = champ(console, "infosPrecedemmentAffichees");
        GestionnaireOnglets onglets = champ(console, "gestionnaireOnglets");
        SSprite miniature = champ(console, "spriteMiniatureConsole");
        SPoint surMiniature = new SPoint((int) miniature.getBounds().centerX(), (int) miniature.getBounds().centerY());
        MoteurDeJeu moteur = champ(jeu, "moteurDeJeu");
        InfosContextuelles cadeaux = new InfosContextuelles(moteur.getStickyPartieId(), TypeInformationsContextuelle.AimeLesCadeaux, Collections.<Long>emptyList());
        synchronized (ReflectionHelpers.getField(jeu, "lockUpdateDraw")) {
            // shown by hand, then hidden by its close tab: the miniature counts its tab
            console.afficherInfosContextuelles(cadeaux, true);
            ReflectionHelpers.callInstanceMethod(console, "masquerInfosContextuelles");
            assertEquals(String.valueOf(onglets.nbOngletsAffiches()), texteMiniature(miniature));
            // shown again from the miniature, then hidden: it is in the history once
            console.clic(surMiniature);
            ReflectionHelpers.callInstanceMethod(console, "masquerInfosContextuelles");
            assertEquals(1, historique.stream().filter(infos -> infos.getTypeInformations() == TypeInformationsContextuelle.AimeLesCadeaux).count());
            // shown again, then removed as the last information: its tab leaves the miniature's count
            console.clic(surMiniature);
            console.masquerInfosContextuelles(cadeaux);
            assertEquals(String.valueOf(onglets.nbOngletsAffiches()), texteMiniature(miniature));
            // two players' details put behind: only the last stays
            for (Joueur joueur : jeu.recupererListeJoueurs().subList(0, 2))
                console.ajouterInformationsContextuellesEnArrierePlan(moteur.getInfosContextuelleDetailsJoueur(joueur.getId()));
            assertEquals(1, historique.stream().filter(infos -> infos.getTypeInformations() == TypeInformationsContextuelle.DetailsJoueurs).count());
        }
        ecran.pause().stop().destroy();
    }

    private static String texteMiniature(SSprite miniature) {
        return champ(ReflectionHelpers.<List<?>>getField(miniature, "listeTextes").get(0), "text");
    }

    private void jouerUnePartieLocale(Throwable[] plantage) throws Exception {
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
        capteurs(accueil).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The player's settings: dice validated without a tap, fast animations, 60 frames a second, the log console
        // hidden at the start (it covers the bottom rows)
        PreferenceManager.getDefaultSharedPreferences(accueil).edit()
                .putBoolean(accueil.getString(R.string.preference_visibilite_parchemin_key), true)
                .putBoolean(accueil.getString(R.string.preference_validLancerDesAuto_key), true)
                .putString(accueil.getString(R.string.preference_vitesse_anims_key), "2")
                .putString(accueil.getString(R.string.preference_perfs_fps_key), "5").commit();
        accueil.findViewById(R.id.act_acc_v2_bt_parties_locales).performClick();
        Intent intent = shadowOf(accueil).getNextStartedActivity();
        assertEquals(MoteurGraphique.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getExtras());
        ActivityController<MoteurGraphique> ecran = Robolectric.buildActivity(MoteurGraphique.class, intent).create();
        MoteurGraphique jeu = ecran.get();
        // The new game and its six players are stored; it is cut to its first turn (its 5 to 10 turns take minutes)
        MoteurDeJeu moteur = champ(jeu, "moteurDeJeu");
        long idPartie = moteur.getStickyPartieId();
        assertEquals(6, StickyPartie.getBox().get(idPartie).getListeJoueurs().size());
        ReflectionHelpers.setField(champ(moteur, "sequencementSteps"), "nombreTours", 1);
        ReflectionHelpers.setField(champ(moteur, "stickyPartieCourante"), "nbToursDeJeu", 1);
        ecran.start().postCreate(null).resume().visible();
        View plateau = ((ViewGroup) jeu.findViewById(android.R.id.content)).getChildAt(0);

        boolean secoue = false;
        boolean[] objetJoue = {false};
        Intent resultats = null;
        for (long fin = System.currentTimeMillis() + 120_000; resultats == null; ) {
            assertNull(plantage[0]);
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (jeu.gestionnairePhaseChargement.getPhaseActuelle() != GestionnairePhaseChargement.PhasePartieEnCours.Jeu) continue;
            if (!secoue && jeu.getLanceurDes().isIhmEstVisible() && jeu.isActionUtilisateurPermise()) {
                // The board is drawn with its six players; the first dice are thrown by shaking the phone
                assertNotNull(jeu.getCanvas());
                assertEquals(6, ReflectionHelpers.<List<SSprite>>getField(jeu.gestionnaireStickys, "spritesSticky").stream().filter(SSprite::getDisplayed).count());
                secouer(jeu);
                assertTrue(ReflectionHelpers.<Boolean>getField(jeu.getLanceurDes(), "animationDesDesEnCours")
                        || ReflectionHelpers.<Boolean>getField(jeu.getLanceurDes(), "phasePresentationDuResultat"));
                secoue = true;
                continue;
            }
            synchronized (ReflectionHelpers.getField(jeu, "lockUpdateDraw")) {
                jouer(jeu, plateau, objetJoue);
            }
            attendreLeTap(jeu);
            // the results (the screen also asks for a permission)
            Intent demarree = shadowOf(jeu).getNextStartedActivity();
            if (demarree != null && demarree.getComponent() != null && demarree.getComponent().getClassName().equals(DetailsResultatsPartie.class.getName())) resultats = demarree;
        }
        ecran.pause().stop().destroy();
        assertTrue(secoue);
        // The closed screen no longer listens to connectivity changes
        assertFalse(ReflectionHelpers.<List<?>>getStaticField(StickyAppConnectivityManager.class, "listeners").contains(jeu));

        // The game is stored as ended; its results rank the six players
        StickyPartie stockee = StickyPartie.getBox().get(idPartie);
        assertTrue(ReflectionHelpers.<Boolean>getField(stockee, "partieEsTerminee"));
        assertEquals("FinDePartie", String.valueOf((Object) ReflectionHelpers.callInstanceMethod(stockee, "getStepJeuCourant")));
        assertEquals(idPartie, resultats.getLongExtra(DetailsResultatsPartie.INTENT_ID_PARTIE, -1));
        DetailsResultatsPartie details = Robolectric.buildActivity(DetailsResultatsPartie.class, resultats).setup().get();
        assertEquals(6, ((RecyclerView) details.findViewById(R.id.act_details_resultat_partie_rv)).getAdapter().getItemCount());
    }
}
