/*
 * Turns Android gesture callbacks into work for the graphics engine. Taps, double taps and long
 * presses each compute the touched point, record a debug entry, and queue a manager object on the
 * engine's matching list instead of acting at once. Scrolls go either to the informative console
 * or to the board background. The chosen target is kept in typeScrollEnCours from the first
 * handled scroll event until onScrollEnd resets it to Aucun. clickedPoint and
 * clickedPointOnGameboard are shared fields that each gesture overwrites, so they only ever hold
 * the latest touch.
 */
package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo;
import com.lfk.justweengine.info.UIdefaultData;

import org.json.JSONException;

/**
 * Classe permettant la prise en compte des actions gestuelles de l'utilisateur
 * et les executer transféer l'action vers le gestionnaire de clics de la vue
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final MoteurGraphique moteurGraphique;
    /**
     * Passed unchanged to every queued manager and every debug entry; this class never reads it
     * itself.
     */
    private final boolean clicSurCaseSelecBloqueClicJoueur;
    /**
     * Locks a scroll gesture to one target. While it is PlateauDeJeu or ConsoleInformative, later
     * scroll events of the same gesture go only to that target.
     */
    private TypesScroll typeScrollEnCours = TypesScroll.Aucun;

    SPoint clickedPoint;
    SPoint clickedPointOnGameboard;
    public GestureListener(MoteurGraphique plateauDeJeuParam, boolean clicSurCaseSelecBloqueClicJoueurParam) {
        this.moteurGraphique = plateauDeJeuParam;
        clicSurCaseSelecBloqueClicJoueur = clicSurCaseSelecBloqueClicJoueurParam;
    }

    private final static String LOG_TAG = GestureListener.class.getSimpleName();



    public enum GestureEvent {
        SimpleClick,
        LongClick,
        DoubleClick,
        Scroll
    }

    public enum TypesScroll {
        Aucun,
        PlateauDeJeu,
        ConsoleInformative,
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        onClic(event);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onDoubleClic(e);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onLongClic(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Distances are rounded to whole pixels, e.g. 2.4 becomes 2 and -2.6 becomes -3. The
        // boolean result tells the detector whether the event was consumed.
        return this.onScroll(Math.round(distanceX), Math.round(distanceY), e1, e2);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }


    /**
     * Uses raw screen coordinates, shifted up by the top padding so Y matches the drawing area:
     * rawY 300 with padding 50 gives Y 250. The casts drop fractional pixels. A new SPoint is
     * built each time, so points already handed to queued managers are not changed by later
     * touches.
     */
    private void computeClikedPoint(MotionEvent event) {
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY() - UIdefaultData.getTopScreenPadding();
        clickedPoint = new SPoint(X, Y);
        clickedPointOnGameboard = moteurGraphique.trouverCaseCliquee(X, Y);
    }

    protected TypesScroll getTypeScrollEnCours() {
        return typeScrollEnCours;
    }

    /**
     * GestureDetector has no end-of-scroll callback, so this must be called from outside when the
     * finger lifts. Without that call the target lock stays set and the next scroll continues on
     * the old target.
     */
    public void onScrollEnd(MotionEvent event) {
        computeClikedPoint(event);
        try {
            StickyPartieDebugInfo.addGestureScrollEventInfo(false, clickedPoint, typeScrollEnCours);
        } catch (JSONException e){
            FirebaseCrashlytics.getInstance().recordException(e);}
        // Reset only after logging, so the debug entry still records which target the ending
        // scroll had.
        typeScrollEnCours = TypesScroll.Aucun;
    }

    /**
     * Cette méthode est appelée lors des mouvements du joueur sur l'écran
     *
     * @return
     *         if (onScroll(false)) :
     *         return false;
     *         else
     *          si on scroll sur le plateau de jeu
     *              return true
     *          sinon si fenêtre informative
     *              if (mouvement n'etait pas possible)
     *                  return false
     *              else
     *                  return true;
     *
     */
    private boolean onScroll(int xDist, int yDist, MotionEvent eventFirst, MotionEvent eventSecond) {
        boolean scrollTraitePourInfoRecu = false;
        boolean scrollPdJposSurGUIacceptable = true; //vrai par défaut, s'il ne commence pas sur une console informative, un toast etc...

        if (eventSecond != null) {

            computeClikedPoint(eventSecond);

            // The GUI-element check is done only when no target is locked yet. A scroll already
            // locked to a target keeps going even if the finger passes over a GUI element.
            if (typeScrollEnCours == TypesScroll.Aucun) {
                if (eventFirst != null) {
                    // If eventFirst is null, the flag keeps its default true.
                    scrollPdJposSurGUIacceptable = moteurGraphique.pointIsNotOnGUIElement(clickedPoint);
                }
            }


            // The console gets the first try. Its scroll returns whether it handled the point. A
            // scroll locked to PlateauDeJeu never reaches this branch.
            if ((typeScrollEnCours ==  TypesScroll.Aucun && scrollPdJposSurGUIacceptable)
                    || typeScrollEnCours ==  TypesScroll.ConsoleInformative) {
                scrollTraitePourInfoRecu = moteurGraphique.consoleInformative.scroll(clickedPoint);
                // The lock and the start log happen only on the first handled event. Later events
                // of an already locked console scroll skip them.
                if (scrollTraitePourInfoRecu && typeScrollEnCours ==  TypesScroll.Aucun) {
                    moteurGraphique.scrollBegan();
                    typeScrollEnCours = TypesScroll.ConsoleInformative;
                    try {
                        StickyPartieDebugInfo.addGestureScrollEventInfo(true, clickedPoint, typeScrollEnCours);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

            }

            // The board scrolls only when the console did not consume the event, and only if the
            // scroll is new and allowed, or already locked to the board.
            if (!scrollTraitePourInfoRecu && ( (typeScrollEnCours == TypesScroll.Aucun && scrollPdJposSurGUIacceptable) || typeScrollEnCours == TypesScroll.PlateauDeJeu) ) {
                scrollTraitePourInfoRecu = true;
                StickyApp.log(LOG_TAG, "Gesture - ", "onScroll : " + xDist + ", " + yDist, false);
                // GestureDetector reports distance as previous position minus current. Negating it
                // gives the finger's own movement: a finger moving 10 px right yields distanceX
                // -10, so the background moves by +10.
                moteurGraphique.scrollBackground(-xDist, -yDist);
                moteurGraphique.scrollBegan();

                if (typeScrollEnCours == TypesScroll.Aucun) {
                    typeScrollEnCours = TypesScroll.PlateauDeJeu;
                    try {
                        StickyPartieDebugInfo.addGestureScrollEventInfo(true, clickedPoint, typeScrollEnCours);
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

        }
        return scrollTraitePourInfoRecu;
    }

    /**
     * A long press is not performed here. It is queued with the point captured now, to be run
     * later from the engine's longClicsToPerforms list.
     */
    private void onLongClic(MotionEvent event) {
        computeClikedPoint(event);
        try {
            StickyPartieDebugInfo.addGestureEventInfo(GestureEvent.LongClick, clickedPoint, clickedPointOnGameboard, clicSurCaseSelecBloqueClicJoueur);
        } catch (JSONException e){ FirebaseCrashlytics.getInstance().recordException(e); }

        LongClicManager longClicManager = new LongClicManager(moteurGraphique, clickedPoint, clicSurCaseSelecBloqueClicJoueur);
        moteurGraphique.longClicsToPerforms.add(longClicManager);
    }

    /**
     * A double tap is queued on doubleClicsToPerforms in the same way as a long press.
     */
    private void onDoubleClic(MotionEvent event) {
        computeClikedPoint(event);
        try {
            StickyPartieDebugInfo.addGestureEventInfo(GestureEvent.DoubleClick, clickedPoint, clickedPointOnGameboard, clicSurCaseSelecBloqueClicJoueur);
        } catch (JSONException e){ FirebaseCrashlytics.getInstance().recordException(e); }

        DoubleClicManager doubleClicManager = new DoubleClicManager(moteurGraphique, clickedPoint, clicSurCaseSelecBloqueClicJoueur);
        moteurGraphique.doubleClicsToPerforms.add(doubleClicManager);
    }

    /**
     * Enregistre une demande de clic à traiter par le moteur graphique
     */
    private void onClic(MotionEvent event) {
        computeClikedPoint(event);
        try {
            StickyPartieDebugInfo.addGestureEventInfo(GestureEvent.SimpleClick, clickedPoint, clickedPointOnGameboard, clicSurCaseSelecBloqueClicJoueur);
        } catch (JSONException e){ FirebaseCrashlytics.getInstance().recordException(e); }

        ClicManager clicRunnable = new ClicManager(moteurGraphique, clickedPoint, clicSurCaseSelecBloqueClicJoueur);
        moteurGraphique.clicsToPerforms.add(clicRunnable);
    }
}
