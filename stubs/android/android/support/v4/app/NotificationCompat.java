// Stand-in for the Android support library's v4 NotificationCompat (not served): Builder and BigTextStyle hand
// on to the platform's Notification.Builder and Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    public static class Builder {
        final Notification.Builder mBuilder;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        public Builder setStyle(Style style) {
            if (style != null) {
                mBuilder.setStyle(style.platformStyle());
            }
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setLights(int argb, int onMs, int offMs) {
            mBuilder.setLights(argb, onMs, offMs);
            return this;
        }

        public Builder setNumber(int number) {
            mBuilder.setNumber(number);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setDefaults(int defaults) {
            mBuilder.setDefaults(defaults);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setWhen(long when) {
            mBuilder.setWhen(when);
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }

    public abstract static class Style {
        abstract Notification.Style platformStyle();
    }

    public static class BigTextStyle extends Style {
        private final Notification.BigTextStyle mStyle = new Notification.BigTextStyle();

        public BigTextStyle() {
        }

        public BigTextStyle setBigContentTitle(CharSequence title) {
            mStyle.setBigContentTitle(title);
            return this;
        }

        public BigTextStyle setSummaryText(CharSequence cs) {
            mStyle.setSummaryText(cs);
            return this;
        }

        public BigTextStyle bigText(CharSequence cs) {
            mStyle.bigText(cs);
            return this;
        }

        @Override
        Notification.Style platformStyle() {
            return mStyle;
        }
    }
}
