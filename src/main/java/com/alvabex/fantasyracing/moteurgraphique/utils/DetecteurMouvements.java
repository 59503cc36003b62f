/*
 * Turns accelerometer events into counted shakes for an OnShakeListener. Readings above the
 * threshold count at most once per 500 ms, and the count passed to onShake restarts at 1 after
 * more than 3 s without a counted shake.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Détecte les secousses de l'appareil à partir de l'accéléromètre. Les secousses rapprochées sont
 * comptées : le compteur repart de 1 après une pause.
 */
public class DetecteurMouvements implements SensorEventListener {

    // accélération (en g) au-delà de laquelle le mouvement est une secousse
    private static final float SEUIL_SECOUSSE_G = 2.7f;
    // délai minimal entre deux secousses comptées
    private static final int DELAI_ENTRE_SECOUSSES_MS = 500;
    // pause au-delà de laquelle le compteur repart à zéro
    private static final int DELAI_REINIT_COMPTEUR_MS = 3000;

    private OnShakeListener listener;
    private long timestampDerniereSecousse;
    private int nbSecousses;

    public interface OnShakeListener {
        void onShake(int count);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With no listener nothing is counted, so the count resumes where it stood once a listener
        // is set.
        if (listener == null) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Magnitude in g: a device at rest reads about (0, 0, 9.81), which gives 1.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        if (gForce > SEUIL_SECOUSSE_G) {
            long maintenant = System.currentTimeMillis();
            if (timestampDerniereSecousse + DELAI_ENTRE_SECOUSSES_MS > maintenant) {
                return;
            }
            // Example: counted shakes at 1000 and 1600 ms report 1 and 2. One at 1300 ms is
            // ignored without moving the timestamp, and one at 4700 ms reports 1 again, since 1600
            // + 3000 < 4700.
            if (timestampDerniereSecousse + DELAI_REINIT_COMPTEUR_MS < maintenant) {
                nbSecousses = 0;
            }
            timestampDerniereSecousse = maintenant;
            nbSecousses++;
            listener.onShake(nbSecousses);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
