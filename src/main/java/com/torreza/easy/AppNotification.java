/*
 * Sets up the process-wide Application and, on its creation, registers a notification channel with
 * id FlashlightNotification at default importance. This happens only on API 26 and later, the
 * versions that support channels.
 */
package com.torreza.easy;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import java.util.Objects;

public class AppNotification extends Application {
    private void createChannel() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("FlashlightNotification", "Flashlight Notification", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            Objects.requireNonNull(notificationManager).createNotificationChannel(channel);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        createChannel();
    }
}
