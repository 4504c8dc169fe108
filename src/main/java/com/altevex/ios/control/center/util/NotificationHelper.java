/*
 * Wraps a Context to create a low-importance notification channel on construction and to build
 * notifications on that channel that open MainActivity when tapped. The channel id string is
 * shared between createChannel and buildNotification, so both must change together. startTime is
 * captured once, when the helper is built, and stamped as the time on every notification it
 * builds.
 */
package com.altevex.ios.control.center.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.altevex.ios.control.center.R;
import com.altevex.ios.control.center.view.activity.MainActivity;

public class NotificationHelper extends ContextWrapper {
    /**
     * Fetched lazily; createChannel calls the getter during construction, so it is set before the
     * constructor returns.
     */
    private NotificationManager notificationManager;
    private Intent contentIntent;
    private long startTime;

    public NotificationHelper(Context base) {
        super(base);
        createChannel();
    }

    /**
     * Needs API 26, where NotificationChannel exists; the annotation only suppresses the lint
     * check and adds no version guard, so the constructor must only run on API 26 or later.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        contentIntent = new Intent(this, MainActivity.class);
        // Closes any activities above an existing MainActivity instead of stacking another copy on
        // top.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startTime = System.currentTimeMillis();
        NotificationChannel notificationChannel = new NotificationChannel
                ("com.altevex.ios.control.center.DOWNLOAD_CHANNEL", "Sample Channel", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // Creating a channel with an id that already exists keeps the existing channel's
        // user-changed settings, so building several helpers does not reset them.
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildNotification(String title, String message) {
        // Tapping opens contentIntent with request code 0 and no flags, so every notification from
        // this helper shares one PendingIntent; auto-cancel removes the notification once it is
        // tapped.
        return new Notification.Builder(getApplicationContext(), "com.altevex.ios.control.center.DOWNLOAD_CHANNEL")
                .setContentText(message)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_radio_button_unchecked)
                .setAutoCancel(true)
                .setWhen(startTime)
                .setSound(null)
                .setContentIntent(
                        PendingIntent.getActivity(this, 0, contentIntent, 0));
    }
}
