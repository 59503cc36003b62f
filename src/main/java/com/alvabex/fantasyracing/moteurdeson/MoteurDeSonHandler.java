/*
 * Runs sound commands on the music thread. Each message's arg1 is mapped back to a
 * MoteurDeSonCommand and dispatched to the matching MoteurDeSon method, with arg2 used as the
 * music resource for Play. PlayingMusicState is the status that MoteurDeSon reports.
 */
package com.alvabex.fantasyracing.moteurdeson;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MoteurDeSonHandler extends Handler {
    public enum PlayingMusicState {
        Playing,
        OnPause,
        Stopped;
    }

    public enum MoteurDeSonCommand {
        Unknown(0),
        Play(1),
        Pause(2),
        StopAndFinish(3);

        final int id;

        MoteurDeSonCommand(int id) {
            this.id = id;
        }

        /**
         * Scans the constants in order. An id that matches none, such as 7, yields Unknown, which
         * handleMessage ignores.
         */
        public static MoteurDeSonCommand fromId(int pid) {
            for (MoteurDeSonCommand command : MoteurDeSonCommand.values()) {
                if (command.id == pid) {
                    return command;
                }
            }

            return Unknown;
        }
    }

    /**
     * Weak so that pending messages do not keep the engine alive. A message that arrives after the
     * engine is collected is dropped.
     */
    WeakReference<MoteurDeSon> moteurDeSon;

    MoteurDeSonHandler(MoteurDeSon monMoteurDeSon) {
        // Bound to the engine's looper so that handleMessage runs on that background thread rather
        // than on the caller's thread.
        super(monMoteurDeSon.getLooper());

        moteurDeSon = new WeakReference<MoteurDeSon>(monMoteurDeSon);
    }

    @Override
    public void handleMessage(Message message) {
        MoteurDeSon monMoteurDeSon = moteurDeSon.get();

        if (monMoteurDeSon != null) {
            int commandId = message.arg1;
            MoteurDeSonCommand command = MoteurDeSonCommand.fromId(commandId);

            if (!command.equals(MoteurDeSonCommand.Unknown)) {
                if (command.equals(MoteurDeSonCommand.Play)) {
                    int resId = message.arg2;
                    monMoteurDeSon.playMusic(resId);
                } else if (command.equals(MoteurDeSonCommand.Pause)) {
                    monMoteurDeSon.pauseMusic();
                } else if (command.equals(MoteurDeSonCommand.StopAndFinish)) {
                    monMoteurDeSon.stopAndFinish();
                }
            }
        }
    }
}
