package androidx.emoji.text;

import android.util.Log;

/**
 * Stand-in for androidx.emoji's EmojiCompat (androidx.emoji is not served on Maven Central).
 * init() makes the single instance; no emoji font is loaded, so text shows the system's own emoji.
 */
public class EmojiCompat {

    private static volatile EmojiCompat instance;

    /**
     * The real init starts loading the config's font; this one only logs.
     */
    public static EmojiCompat init(Config config) {
        if (instance == null) {
            instance = new EmojiCompat();
            Log.i("EmojiCompat", "init " + config.getClass().getSimpleName() + " : police emoji non chargée, emoji du système");
        }
        return instance;
    }

    public abstract static class Config {
    }
}
