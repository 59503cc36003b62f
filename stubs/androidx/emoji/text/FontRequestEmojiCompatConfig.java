package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

/**
 * Stand-in for androidx.emoji's font-request configuration (not served on Maven Central). The
 * font would come from the Google Play services font provider, which this machine lacks.
 */
public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    /**
     * Both arguments are ignored, unlike the real config.
     */
    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
    }
}
