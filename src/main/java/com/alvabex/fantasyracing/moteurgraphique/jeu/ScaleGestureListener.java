/*
 * Turns pinch gestures into zoom changes on the graphics engine. The zoom factor and span at the
 * start of the pinch are kept, and every update sets the zoom to that starting factor times the
 * ratio of the starting span to the current span.
 */
package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.view.ScaleGestureDetector;

import com.alvabex.fantasyracing.StickyApp;

public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final static String LOG_TAG = ScaleGestureListener.class.getSimpleName();
    private final MoteurGraphique moteurGraphique;
    private float scaleOnBegin;
    private float previousSpan;

    public ScaleGestureListener(MoteurGraphique plateauDeJeuParam) {
        this.moteurGraphique = plateauDeJeuParam;
    }

    private void onNewScaleGesture(ScaleGestureDetector detector) {
        float currentSpan = detector.getCurrentSpan();
        // Example: starting zoom 2.0 and span 200 px. When the span reaches 400 px the ratio is
        // 0.5, so updateScale receives 1.0. previousSpan is set only in onScaleBegin, so it always
        // holds the span at gesture start.
        float fractionSpan = previousSpan / currentSpan;
        float newScale = scaleOnBegin * fractionSpan;
        moteurGraphique.updateScale(newScale);
        StickyApp.log(LOG_TAG, "Gesture - ", "-----", false);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        onNewScaleGesture(detector);
        return super.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaleOnBegin = moteurGraphique.getFacteurZoom();
        previousSpan = detector.getPreviousSpan();
        onNewScaleGesture(detector);
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        onNewScaleGesture(detector);
        // Cleared after the final update so no value carries over into the next pinch.
        scaleOnBegin = 0.0f;
        previousSpan = 0.0f;
        super.onScaleEnd(detector);
    }
}
