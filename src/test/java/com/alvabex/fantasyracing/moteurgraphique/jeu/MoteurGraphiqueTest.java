package com.alvabex.fantasyracing.moteurgraphique.jeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.accueil.AccueilV2;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/** Job 7: the local game's screen runs its engine loop and takes the player's taps. */
@RunWith(ObxRobolectricRunner.class)
public class MoteurGraphiqueTest {

    @Test
    public void unePartieLocaleTourneSeDessineEtRecoitLesTaps() throws Exception {
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
        accueil.findViewById(R.id.act_acc_v2_bt_parties_locales).performClick();
        ActivityController<MoteurGraphique> ecran = Robolectric.buildActivity(MoteurGraphique.class, shadowOf(accueil).getNextStartedActivity()).setup();
        MoteurGraphique moteurGraphique = ecran.get();

        // La boucle du moteur passe par update() puis draw(), qui garde le canvas de la frame
        for (long fin = System.currentTimeMillis() + 20_000; moteurGraphique.getInfosTourCourant() == null || moteurGraphique.getCanvas() == null; Thread.sleep(20)) {
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View plateau = ((ViewGroup) moteurGraphique.findViewById(android.R.id.content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        plateau.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        plateau.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(new SPoint(200, 300), moteurGraphique.gestureListener.clickedPoint);

        ecran.pause().stop().destroy();
    }
}
