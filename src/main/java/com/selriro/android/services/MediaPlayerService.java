/*
 * A started and bound service that owns one MediaPlayer for the live stream, plus an ongoing
 * notification. A start intent with a "media" extra loads or reloads the stream asynchronously and
 * posts the notification, and onPrepared then starts playback and calls start on the registered
 * callbacks. The bound client gets the service through LocalBinder, registers itself with
 * setCallbacks, and drives playMedia, pauseMedia, changeUrl and setShowName. The notification's
 * close action comes back as a start intent that calls close and stops the service. onDestroy
 * releases the player and removes the notification.
 */
package com.selriro.android.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.selriro.android.R;
import com.selriro.android.interfaces.ServiceCallBacks;
import com.selriro.android.utils.Constants;

import java.io.IOException;

/**
 * Plays the live stream. Started with the extras "media" (the stream url) and "show" (the title
 * shown in its notification), and bound by HomeActivity, which it tells through ServiceCallBacks.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {

    private static final String ACTION_CLOSE = "com.selriro.android.action.CLOSE";
    private static final String CHANNEL_ID = "player";
    /**
     * Used for every post, so each showNotification call replaces the notification already shown.
     */
    private static final int NOTIFICATION_ID = 1;

    private final IBinder iBinder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    /**
     * Null until the client calls setCallbacks. Each use checks for null, so events that happen
     * earlier are not reported.
     */
    private ServiceCallBacks serviceCallBacks;
    /**
     * The url last given to initMediaPlayer. changeUrl compares against it.
     */
    private String mediaUrl;
    private String showName;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    public void setCallbacks(ServiceCallBacks callBacks) {
        serviceCallBacks = callBacks;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CLOSE.equals(intent.getAction())) {
            // The notification's close action ends playback and the app.
            if (serviceCallBacks != null) {
                serviceCallBacks.close();
            }
            stopSelf();
            // START_NOT_STICKY: if the process is killed, the system does not recreate the service
            // to redeliver a start.
            return START_NOT_STICKY;
        }
        // A start intent without a media url leaves the player and notification as they are.
        if (intent != null && intent.getStringExtra("media") != null) {
            showName = intent.getStringExtra("show");
            initMediaPlayer(intent.getStringExtra("media"));
            showNotification();
        }
        return START_NOT_STICKY;
    }

    private void initMediaPlayer(String url) {
        // Recorded before preparing, so it holds the url even if setting the source fails.
        mediaUrl = url;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
        } else {
            // reset returns an existing player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; playback begins later in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("selriRo", "stream " + url, e);
            // stopSelf ends the started state. The service is destroyed, and onDestroy releases
            // the player, once no client is still bound.
            stopSelf();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (serviceCallBacks != null) {
            serviceCallBacks.start();
        }
    }

    public void playMedia() {
        // start is skipped while the player is already playing, but the callback fires either way
        // so the client can update its views.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        if (serviceCallBacks != null) {
            serviceCallBacks.play();
        }
    }

    public void pauseMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (serviceCallBacks != null) {
            serviceCallBacks.pause();
        }
    }

    public void stopMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Switches the stream only when the url differs from the one loaded.
     */
    public void changeUrl(String url) {
        // Ignores null, empty and unchanged urls, and does nothing before the first player exists.
        // For example, passing the same url twice keeps the stream running without a reload.
        if (mediaPlayer != null && url != null && !url.isEmpty() && !url.equals(mediaUrl)) {
            initMediaPlayer(url);
        }
    }

    public void setShowName(String showName) {
        this.showName = showName;
        showNotification();
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.player_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent closeIntent = new Intent(this, MediaPlayerService.class).setAction(ACTION_CLOSE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across posts.
        PendingIntent close = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setOngoing keeps the user from swiping the notification away. Its close action sends
        // ACTION_CLOSE back to onStartCommand.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(Constants.LOGO)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), Constants.NOTIFICATION_BANNER_IMAGE))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(showName)
                .setOngoing(true)
                .addAction(0, getString(R.string.label_close), close);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // stopMedia stops the player only while it is playing. release frees it in any state,
            // and setting the field to null lets later calls see that no player exists.
            stopMedia();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
