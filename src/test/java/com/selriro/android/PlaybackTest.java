/*
 * Tests the path from the home screen to MediaPlayerService. play() presses the button and hands
 * the intent it sends to the service, buffer() lets the half-second preparation finish, and
 * mediaPlayer() reads the state of the service's player. Each test sets the clock to choose which
 * scheduled show, and so which stream url, is current.
 */
package com.selriro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selriro.android.activities.HomeActivity;
import com.selriro.android.services.Timer_Service;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Playing the stream, the schedule's urls and titles, the sleep timer, and the home screen's
 * offline dialog, which stops playback.
 */
public class PlaybackTest extends AppTestCase {

    /**
     * Stream urls of the noon and evening shows in 2020ramazan's schedule.
     */
    private static final String NOON = "https://stream.radio-site.example/2020ramazan/ogle";
    private static final String EVENING = "https://stream.radio-site.example/2020ramazan/aksam";

    @Test
    public void playBuffersThenPlaysAndPauseAndPlayGoThroughTheService() throws Exception {
        // 10:30 falls in the noon show, so its url is the one sent in the intent's media extra.
        setClock(10, 30);
        ActivityController<HomeActivity> controller = homeController("2020ramazan");
        HomeActivity home = controller.get();
        assertEquals(NOON, play(home).getStringExtra("media"));
        // While the stream prepares, the progress arc takes the place of the volume arc.
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressArc).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.seekArc).getVisibility());
        assertEquals(app.getString(R.string.label_now_playing_on_radio) + "Öğle Tefsiri",
                notification().extras.getString(Notification.EXTRA_TEXT));

        buffer();
        assertEquals(View.GONE, home.findViewById(R.id.progressArc).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.seekArc).getVisibility());
        assertEquals(app.getString(R.string.label_pause), text(home, R.id.playPauseText));
        assertTrue(mediaPlayer().isReallyPlaying());

        // Each press goes through the service: the player pauses, then plays again, and the label
        // flips between play and pause.
        home.findViewById(R.id.play_pause_view).performClick();
        assertEquals(app.getString(R.string.label_play), text(home, R.id.playPauseText));
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        home.findViewById(R.id.play_pause_view).performClick();
        assertEquals(app.getString(R.string.label_pause), text(home, R.id.playPauseText));
        assertTrue(mediaPlayer().isReallyPlaying());

        // The screen turns: the new activity starts the player again.
        HomeActivity turned = controller.recreate().get();
        // The recreated activity sends a new start intent, which play() hands to the same service
        // controller.
        assertEquals(NOON, play(turned).getStringExtra("media"));
        buffer();
        assertEquals(app.getString(R.string.label_pause), text(turned, R.id.playPauseText));
        assertTrue(mediaPlayer().isReallyPlaying());
    }

    @Test
    public void pressWhileBufferingIsIgnored() throws Exception {
        HomeActivity home = home("2020ramazan");
        play(home);
        // A second press during preparation changes nothing: the player stays PREPARING and the
        // progress arc stays up.
        home.findViewById(R.id.play_pause_view).performClick();
        assertEquals(ShadowMediaPlayer.State.PREPARING, mediaPlayer().getState());
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressArc).getVisibility());
        buffer();
        assertTrue(mediaPlayer().isReallyPlaying());
    }

    @Test
    public void minuteTickSwitchesTheStreamOnlyWhenTheScheduleGivesAnotherUrl() throws Exception {
        setClock(10, 30);
        ActivityController<HomeActivity> controller = homeController("2020ramazan");
        HomeActivity home = controller.get();
        play(home);
        buffer();
        // Leaving the screen and coming back keeps one minute receiver.
        controller.pause().resume();
        // Exactly one receiver for ACTION_TIME_TICK after pause and resume, so each tick is
        // handled once.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());

        // 11:00 is still inside the noon show, so the tick keeps the same data source and playback
        // goes on.
        setClock(11, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        buffer();
        assertEquals(DataSource.toDataSource(NOON), mediaPlayer().getDataSource());
        assertTrue(mediaPlayer().isReallyPlaying());
        assertEquals(View.VISIBLE, home.findViewById(R.id.labelNowPlaying).getVisibility());

        // The evening url gets media info like the one play() registers, 3600000 ms long with 500
        // ms of preparation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EVENING), new ShadowMediaPlayer.MediaInfo(3600000, 500));
        // 12:30 is in the evening show, whose url differs, so the tick switches the stream and it
        // prepares anew.
        setClock(12, 30);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> text(home, R.id.programNameTextView).equals("Akşam Programı"));
        // The last show of the day has no next one.
        assertEquals("Merkez Radyo", text(home, R.id.nextProgramTextView));
        assertEquals(DataSource.toDataSource(EVENING), mediaPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARING, mediaPlayer().getState());
        buffer();
        assertTrue(mediaPlayer().isReallyPlaying());
    }

    @Test
    public void aShowThatEndsAfterMidnightIsOnAirBeforeMidnight() {
        // At 23:00 the third event of every day runs from 22:00 to 01:00, so the check holds
        // whatever weekday today is.
        setClock(23, 0);
        server.station("2020ramazan").getAsJsonArray("schedule").forEach(day -> {
            JsonObject evening = day.getAsJsonObject().getAsJsonArray("events").get(2).getAsJsonObject();
            evening.addProperty("showTime", "22:00");
            evening.addProperty("showTimeEnd", "01:00");
        });
        HomeActivity home = home("2020ramazan");
        // The show counts as on air even though its end time is earlier in the day than its start.
        assertEquals("Akşam Programı", text(home, R.id.programNameTextView));
        assertEquals(View.VISIBLE, home.findViewById(R.id.labelNowPlaying).getVisibility());
        assertEquals(EVENING, play(home).getStringExtra("media"));
        assertEquals(app.getString(R.string.label_now_playing_on_radio) + "Akşam Programı",
                notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationCloseEndsTheActivity() {
        HomeActivity home = home("2020ramazan");
        play(home);
        buffer();
        // The notification's first action carries the close intent; delivered to the service as a
        // new start command with start id 2, it finishes the home screen.
        Intent close = shadowOf(notification().actions[0].actionIntent).getSavedIntent();
        player.withIntent(close).startCommand(0, 2);
        assertTrue(home.isFinishing());
    }

    @Test
    public void sleepTimerCountsDownAndPausesPlayback() throws Exception {
        // At midnight, a start time 57 seconds back falls on the day before.
        setClock(0, 0);
        HomeActivity home = home("2020ramazan");
        play(home);
        buffer();
        home.findViewById(R.id.btnSleepTimer).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("hours", ""));
        // The app only asked for Timer_Service to start; it is created by hand below from that
        // same intent.
        Intent timer = startedService(Timer_Service.class);
        // The minute is almost over: the timer was started 57 seconds ago, before midnight.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.SECOND, -57);
        // The start time is stored as HH:mm:ss with no date, and the countdown is expected to
        // reach 00:00:0x from it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("data", new SimpleDateFormat("HH:mm:ss").format(start.getTime())).commit();
        Timer_Service countdown = Robolectric.buildService(Timer_Service.class, timer).create().get();
        waitFor(() -> text(home, R.id.running_time).startsWith(app.getString(R.string.label_timer_running) + "00:00:0"));
        // When the countdown ends, playback pauses, the running time hides and the timer service
        // stops itself.
        waitFor(() -> text(home, R.id.playPauseText).equals(app.getString(R.string.label_play)));
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        assertEquals(View.GONE, home.findViewById(R.id.running_time).getVisibility());
        waitFor(() -> shadowOf(countdown).isStoppedBySelf());
    }

    @Test
    public void lostNetworkStopsPlaybackAndShowsTheDialog() throws Exception {
        HomeActivity home = home("2020ramazan");
        play(home);
        buffer();
        ShadowMediaPlayer shadowPlayer = mediaPlayer();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network and then broadcasting CONNECTIVITY_ACTION is how the screen
        // learns it has gone offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The dialog is matched by its title text, since the latest dialog may be another one.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && app.getString(R.string.lost_internet).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString()));
        // Going offline stops the player outright rather than pausing it.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowPlayer.getState());
        android.app.Dialog lost = ShadowDialog.getLatestDialog();

        // Restoring the saved network and broadcasting again must dismiss that same dialog.
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !lost.isShowing());
    }
}
