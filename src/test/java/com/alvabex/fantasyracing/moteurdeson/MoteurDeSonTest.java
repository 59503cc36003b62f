/*
 * Runs the home activity under Robolectric and follows the state of the `MoteurDeSon` singleton as
 * the app goes to the foreground and background and as the home sound button is tapped. The engine
 * applies its commands on its own thread, so every check first polls for the expected state. The
 * single test chains these steps in a fixed order: play, pause, play, stop on background, play
 * again on return, then silence after the button turns the setting off.
 */
package com.alvabex.fantasyracing.moteurdeson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.accueil.AccueilV2;
import com.alvabex.fantasyracing.moteurdeson.MoteurDeSonHandler.PlayingMusicState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The home music follows the app's foreground, the home sound button and the sound setting. */
@RunWith(ObxRobolectricRunner.class)
public class MoteurDeSonTest {

    /** The sound engine runs its commands on its own thread. */
    private static void attendreEtat(MoteurDeSon moteur, PlayingMusicState etat) throws InterruptedException {
        // Polls every 20 ms for up to 10 s; a timeout fails with a message naming the state last
        // seen.
        for (long fin = System.currentTimeMillis() + 10_000; moteur.getPlayingMusicState() != etat; Thread.sleep(20)) {
            assertTrue("état " + moteur.getPlayingMusicState(), System.currentTimeMillis() < fin);
        }
    }

    /** ProcessLifecycleOwner sends ON_STOP 700 ms after the last activity stops. */
    private static void arrierePlan(ActivityController<AccueilV2> accueil) {
        // Pausing and stopping the only activity puts the app in the background, and one second of
        // main looper idling lets the 700 ms delay elapse.
        accueil.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void laMusiqueJoueAuPremierPlanSeMetEnPauseAuBoutonEtSArreteEnArrierePlan() throws Exception {
        // `setup` creates, starts and resumes the home screen, which brings the app to the
        // foreground.
        ActivityController<AccueilV2> accueil = Robolectric.buildActivity(AccueilV2.class).setup();
        MoteurDeSon moteur = MoteurDeSon.getInstance(accueil.get());
        attendreEtat(moteur, PlayingMusicState.Playing);
        // The music playing is the home raw resource.
        assertEquals(R.raw.accueil, shadowOf(moteur.musicMediaPlayer).getSourceResId());

        // A first tap on the sound button pauses the music.
        accueil.get().findViewById(R.id.act_acc_v2_iv_son).performClick();
        attendreEtat(moteur, PlayingMusicState.OnPause);
        assertFalse(moteur.musicMediaPlayer.isPlaying());
        // A second tap resumes it.
        accueil.get().findViewById(R.id.act_acc_v2_iv_son).performClick();
        attendreEtat(moteur, PlayingMusicState.Playing);

        arrierePlan(accueil);
        attendreEtat(moteur, PlayingMusicState.Stopped);
        // Once stopped, the engine releases its player, leaving the field null.
        assertNull(moteur.musicMediaPlayer);

        // Back in the foreground the music plays again, until the button turns the sound setting off: then the next
        // return to the foreground stays silent.
        accueil.restart().resume();
        attendreEtat(moteur, PlayingMusicState.Playing);
        // This tap happens in the foreground, so stopping comes from the background rather than
        // from the button.
        accueil.get().findViewById(R.id.act_acc_v2_iv_son).performClick();
        arrierePlan(accueil);
        attendreEtat(moteur, PlayingMusicState.Stopped);
        accueil.restart().resume();
        // With no state change to wait for, a fixed wait lets the engine thread act if it were
        // going to; the asserts then check that it stayed stopped.
        Thread.sleep(300);
        assertEquals(PlayingMusicState.Stopped, moteur.getPlayingMusicState());
        assertNull(moteur.musicMediaPlayer);
    }
}
