/*
 * Checks the reminder switches of the home schedule. Turning a Monday show's switch on must write
 * a per-show preference flag, store an alarm row keyed by that show and set one weekly wake-up
 * alarm whose firing posts the show's title. Refreshing the schedule must cancel only the alarms
 * of shows that are gone, and logging out must wipe the stored login, the rows and the alarms. The
 * private helpers read state straight from the app's AlarmManager shadow and its DatabaseHelper,
 * so each assertion sees what the app left behind.
 */
package com.selriro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selriro.android.activities.HomeActivity;
import com.selriro.android.database.DatabaseHelper;
import com.selriro.android.database.model.Alarm;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Show reminders and log out.
 */
public class RemindersTest extends AppTestCase {

    /**
     * Looks the shadow up again on every call, so each assertion reads the alarm list as it stands
     * at that moment.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Flips the reminder switch of a Monday show, as a tap would.
     */
    private static void toggleMonday(HomeActivity home, int position) {
        // The switch is in a row of the Monday list, so the header is clicked first whenever that
        // list isn't visible.
        if (home.findViewById(R.id.monday_recyclerView).getVisibility() != android.view.View.VISIBLE) {
            home.findViewById(R.id.mondayHeaderLayout).performClick();
        }
        ((SwitchButton) item(home, R.id.monday_recyclerView, position).findViewById(R.id.scheduler_reminder_switch)).toggle(false);
        // Runs whatever the toggle posted to the main looper, so the preference, the alarm row and
        // the alarm exist before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists the show id of each stored alarm row in the order getAllAlarms returns them, so a test
     * can compare a whole list as text, such as "[2020ramazan-mon-1]".
     */
    private List<String> storedShows() {
        List<String> shows = new ArrayList<>();
        for (Alarm alarm : new DatabaseHelper(app).getAllAlarms()) {
            shows.add(alarm.getShowId());
        }
        return shows;
    }

    @Test
    public void switchOnSetsAWeeklyAlarmThatNamesTheShowAndOffRemovesIt() {
        HomeActivity home = home("2020ramazan");
        toggleMonday(home, 0);
        // Row 0 of Monday maps to the key 2020ramazan-mon-1; the logout test below expects row 2
        // to map to 2020ramazan-mon-3.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("2020ramazan-mon-1", false));
        assertEquals("[2020ramazan-mon-1]", storedShows().toString());
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week, so the alarm repeats weekly.
        assertEquals(604800000, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        // Hours × 60 + minutes gives the minutes since midnight; 0 means the first Monday show in
        // the test data starts at 00:00.
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // Together with the next line, this requires the next Monday at 00:00 after now, never a
        // past one and never more than a week ahead.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 604800000);

        // Sends the alarm's pending intent; the idle that follows lets the app post its
        // notification before it is read.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The notification text is the show's title from the server data, not its id.
        assertEquals("Sabah Sohbeti", posted.extras.getString(Notification.EXTRA_TEXT));

        // A second toggle turns the same switch off again.
        toggleMonday(home, 0);
        assertTrue(storedShows().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void showingTheScheduleAgainCancelsOnlyTheAlarmsOfShowsGone() throws Exception {
        HomeActivity home = home("2020ramazan");
        toggleMonday(home, 0);
        toggleMonday(home, 1);
        assertEquals(2, alarms().getScheduledAlarms().size());
        // The server hands out its live data, so deleting Monday's event 1 (the show behind
        // 2020ramazan-mon-2) changes what the next fetch returns.
        for (com.google.gson.JsonElement day : server.station("2020ramazan").getAsJsonArray("schedule")) {
            JsonObject monday = day.getAsJsonObject();
            if (monday.get("day").getAsString().equals("Monday")) {
                monday.getAsJsonArray("events").remove(1);
            }
        }
        pullToRefresh(home);
        // The refresh finishes asynchronously, so the test waits until a single row is left.
        waitFor(() -> storedShows().size() == 1);
        assertEquals("[2020ramazan-mon-1]", storedShows().toString());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertNull(new DatabaseHelper(app).getAlarm("2020ramazan-mon-2"));
    }

    @Test
    public void logoutClearsThePrefsDeletesEveryAlarmAndFinishes() {
        HomeActivity home = home("2020ramazan");
        toggleMonday(home, 0);
        toggleMonday(home, 2);
        ((ListView) home.findViewById(R.id.drawerList)).performItemClick(null, 2, 2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Each default is the opposite of the expected value, so these checks pass only if the app
        // wrote false or "" and didn't just drop the key.
        assertEquals(false, prefs.getBoolean("AUTH", true));
        assertEquals("", prefs.getString("name", null));
        assertEquals("", prefs.getString("url", null));
        // The switch flag of a show that was toggled on is reset as well.
        assertEquals(false, prefs.getBoolean("2020ramazan-mon-3", true));
        assertTrue(storedShows().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(home.isFinishing());
    }
}
