/*
 * Only the Builder setters, Style and BigTextStyle used by Parse's receiver exist, each handed
 * straight to androidx.core's builder; the real support-library NotificationCompat has many more
 * members and constants, which this class lacks.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the old support library's NotificationCompat (com.android.support is not served):
 * the members that Parse's ParsePushBroadcastReceiver.getNotification calls, handed on to
 * androidx.core's NotificationCompat.
 */
public class NotificationCompat {

    public static class Builder {
        private final androidx.core.app.NotificationCompat.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new androidx.core.app.NotificationCompat.Builder(context, channelId);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style.style);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    public abstract static class Style {
        androidx.core.app.NotificationCompat.Style style;
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle() {
            style = new androidx.core.app.NotificationCompat.BigTextStyle();
        }

        public BigTextStyle bigText(CharSequence text) {
            ((androidx.core.app.NotificationCompat.BigTextStyle) style).bigText(text);
            return this;
        }
    }
}
