/*
 * Plays background music on a dedicated background thread. Callers get the single shared instance
 * and post commands with sendNewCommand, which turns each one into a message that
 * MoteurDeSonHandler runs on this thread's looper by calling playMusic, pauseMusic or
 * stopAndFinish. Commands posted before the looper is ready wait in a list, and onLooperPrepared
 * sends them once the handler exists. The single MediaPlayer and the reported playing state are
 * changed by those message bodies.
 */
package com.alvabex.fantasyracing.moteurdeson;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.alvabex.fantasyracing.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MoteurDeSon extends HandlerThread implements MediaPlayer.OnCompletionListener {
    private static final String THREAD_NAME = MoteurDeSon.class.getSimpleName();
    private static MoteurDeSon instance = null;

    private static final String LOG_TAG = MoteurDeSon.class.getSimpleName();
    private static final Object mutex = new Object();

    MoteurDeSonHandler moteurDeSonHandler;
    MoteurDeSonHandler.PlayingMusicState playingMusicState = MoteurDeSonHandler.PlayingMusicState.Stopped;

    /**
     * Holds commands received while moteurDeSonHandler is still null. It is also the lock that
     * guards both that field and this list.
     */
    List<MoteurDeSonHandler.MoteurDeSonCommand> waitingCommands = new ArrayList<MoteurDeSonHandler.MoteurDeSonCommand>();

    MediaPlayer musicMediaPlayer;
    int musicResId;

    /**
     * Held weakly so the engine does not keep a context alive. If the context has been collected,
     * playMusic does nothing.
     */
    WeakReference<Context> contextWeakReference;

    /**
     * Uses double-checked creation. The unsynchronized read skips the lock once the instance
     * exists, and the second read inside the lock stops two racing callers from each building one.
     * A context is passed on every call, but setContext keeps the first one while it is still
     * alive.
     */
    public static MoteurDeSon getInstance(Context context) {
        MoteurDeSon result = instance;
        if (result == null) {
            synchronized (mutex) {
                result = instance;
                if (result == null) {
                    instance = result = new MoteurDeSon();
                }
            }
        }

        instance.setContext(context);

        return result;
    }

    private MoteurDeSon() {
        // On utilise un composant de type HandlerThread pour traiter les messages en background.
        super(THREAD_NAME);
    }

    /**
     * Enregistrement du context utilisé.
     *
     * @param context le contexte dont on veut retenir.
     */
    private void setContext(Context context) {
        // Replaces the reference only when none exists or its context was collected, so later
        // callers cannot swap in a different live context.
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            contextWeakReference = new WeakReference<Context>(context);
        }
    }

    @Override
    protected void onLooperPrepared() {
        synchronized (waitingCommands) {
            // The handler is assigned before the loop so that the sendNewCommand calls below take
            // the send branch. Otherwise they would append to the list being iterated, which would
            // throw ConcurrentModificationException.
            moteurDeSonHandler = new MoteurDeSonHandler(MoteurDeSon.this);

            // Envoi des commandes reçues avant que le handler ne soit prêt.
            for (MoteurDeSonHandler.MoteurDeSonCommand command : waitingCommands) {
                sendNewCommand(command);
            }

            waitingCommands.clear();
        }
    }

    /**
     * Can be called from any thread. It either posts the command as a message to the background
     * looper or queues it until the looper is prepared.
     */
    public void sendNewCommand(MoteurDeSonHandler.MoteurDeSonCommand command) {
        Log.d(LOG_TAG, "sendNewCommand, command: " + command);

        synchronized (waitingCommands) {
            if (moteurDeSonHandler != null) {
                Log.d(LOG_TAG, "  -> send message for command" + " in background from thread " + Thread.currentThread().getName() + "!");

                Message message = moteurDeSonHandler.obtainMessage();
                message.arg1 = command.id;
                // Every message carries this same raw resource as its music id. Only Play reads
                // arg2.
                message.arg2 = R.raw.accueil;

                moteurDeSonHandler.sendMessage(message);
            } else {
                Log.d(LOG_TAG, "  -> moteurDeSonHandler null, add command in waiting list.");
                waitingCommands.add(command);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarting on completion makes the music loop until it is paused or stopped.
        mp.start();
    }

    //region Divers
    public MoteurDeSonHandler.PlayingMusicState getPlayingMusicState() {
        return playingMusicState;
    }
    //endregion Divers

    //region GestionThread

    //region BodiesDesMessages
    protected void playMusic(int musicResId) {
        Context context = contextWeakReference.get();

        if (context != null) {
            // An existing player is reused, so a Play after Pause resumes it and ignores the
            // resource id argument. Only stopAndFinish clears the player so that a new one gets
            // created.
            if (this.musicMediaPlayer == null) {
                this.musicResId = musicResId;
                this.musicMediaPlayer = MediaPlayer.create(context, musicResId);

                this.musicMediaPlayer.setOnCompletionListener(this);
            }

            this.musicMediaPlayer.start();
            playingMusicState = MoteurDeSonHandler.PlayingMusicState.Playing;
        }
    }

    protected void pauseMusic() {
        if (this.musicMediaPlayer != null) {
            this.musicMediaPlayer.pause();
            playingMusicState = MoteurDeSonHandler.PlayingMusicState.OnPause;
        }
    }

    /**
     * Releasing and nulling the player lets the next Play create a fresh one. When there is no
     * player, the state is left unchanged.
     */
    protected void stopAndFinish() {
        if (this.musicMediaPlayer != null) {
            this.musicMediaPlayer.stop();
            this.musicMediaPlayer.release();
            this.musicMediaPlayer = null;

            playingMusicState = MoteurDeSonHandler.PlayingMusicState.Stopped;
        }
    }
    //endregion BodiesDesMessages

    //endregion GestionThread
}
