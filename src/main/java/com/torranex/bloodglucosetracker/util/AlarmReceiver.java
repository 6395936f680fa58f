/*
 * On each broadcast it posts one notification on the "reminder" channel. Tapping it opens Splash,
 * and auto-cancel removes it once tapped. The channel is created first on devices that need one.
 */
package com.torranex.bloodglucosetracker.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torranex.bloodglucosetracker.R;
import com.torranex.bloodglucosetracker.activities.Splash;

/**
 * Posts the daily reminder scheduled by the app. Tapping it opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0 (API 26). Below that this call is skipped,
        // and the builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder uses the same
        // PendingIntent, updated in place rather than created anew.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Splash.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 1 means a new reminder replaces one that is still showing instead of adding
        // a second.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Blood sugar reminder")
                .setContentText("It is time to check your blood sugar.")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
