/*
 * Posts a notification titled with R.string.reminder_title, whose text is the show name from the
 * intent's "showName" extra. On Android 8.0 and later it first creates the reminders channel,
 * since the system needs the channel before posting to it. Every reminder uses notification id 2,
 * so a newer reminder replaces one still shown.
 */
package com.selriro.android.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.selriro.android.R;
import com.selriro.android.utils.Constants;

/**
 * Fired by the weekly alarm of a show reminder; posts a notification naming the show.
 */
public class ReminderReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";
    private static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        String showName = intent.getStringExtra("showName");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so repeating this
            // on each broadcast keeps a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // setAutoCancel removes the notification once the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(Constants.LOGO)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(showName)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
