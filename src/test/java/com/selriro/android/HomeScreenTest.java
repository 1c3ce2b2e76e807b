/*
 * Drives the home screen end to end: each test logs in as a station, reshapes that station's JSON
 * on the RadioApiServer before or during the test to steer what the app fetches, and then asserts
 * on views, preferences, the player and the notification. Replies come back on other threads, so
 * every check that depends on one goes through waitFor. Tests that close the screen while a
 * request is still in flight end with settle() or a dialog wait, so the late reply is handled
 * inside the test rather than after teardown.
 */
package com.selriro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.selriro.android.activities.HomeActivity;
import com.selriro.android.activities.VisitWebsiteActivity;
import com.selriro.android.customviews.SeekArc;
import com.selriro.android.fragments.ViewPagerScheduleTab;
import com.selriro.android.model.RadioURLModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The home screen, its drawer and its tabs.
 */
public class HomeScreenTest extends AppTestCase {

    /**
     * Item counts come from the adapter rather than from laid-out rows, so they hold even for rows
     * that would be off screen.
     */
    private static RecyclerView.Adapter<?> list(HomeActivity home, int id) {
        return ((RecyclerView) home.findViewById(id)).getAdapter();
    }

    /**
     * item() lays the list out at 480 by 800 first; a row that does not fit has no view holder,
     * and the lookup then fails with a null.
     */
    private static String row(HomeActivity home, int listId, int position, int textId) {
        return ((TextView) item(home, listId, position).findViewById(textId)).getText().toString();
    }

    /**
     * The drawer slides frame by frame, as drawing would step it.
     */
    private static void slide(DrawerLayout drawer) {
        // Forty frames of 20 ms advance the clock by 800 ms. Each computeScroll steps the drawer's
        // animation to the new time, because nothing draws the views here.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void homeShowsTheLogoAndTheDrawerOpensWithItsThreeEntries() {
        // A plain station login: the logo shows and the station spinner stays hidden, unlike the
        // admin login in the last test.
        HomeActivity home = home("2020ramazan");
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolBarLogo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.spinner).getVisibility());
        Toolbar toolbar = home.findViewById(R.id.toolbar_home_main_custom);
        // Clicks every ImageButton child of the toolbar, which is how the navigation button that
        // opens the drawer is reached.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // isDrawerOpen only changes once the slide has settled, so slide() follows each click.
        home.findViewById(R.id.drawerClose).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        ListView entries = home.findViewById(R.id.drawerList);
        assertEquals(3, entries.getAdapter().getCount());

        // On the third tab (index 2), the first drawer entry must bring the pager back to tab 0;
        // performItemClick with a null view still reaches the list's click listener.
        selectTab(home, 2);
        entries.performItemClick(null, 0, 0);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void nowPlayingShowsTheCurrentAndNextShowAndTheListenerCount() throws Exception {
        // At 10:30 local time, the 10:00 to 11:59 show is the current one.
        setClock(10, 30);
        // Today's day comes first, so the schedule ends with another day.
        JsonArray days = server.station("2020ramazan").getAsJsonArray("schedule");
        // The English weekday name must match the JSON's day field. Rotating keeps the order of
        // the days: if today is Wednesday, Monday and Tuesday move to the end.
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        while (!days.get(0).getAsJsonObject().get("day").getAsString().equals(today)) {
            days.add(days.remove(0));
        }
        // The controller is kept so the screen can be destroyed at the end while a reply is still
        // pending.
        ActivityController<HomeActivity> controller = homeController("2020ramazan");
        HomeActivity home = controller.get();
        assertEquals("Öğle Tefsiri", text(home, R.id.programNameTextView));
        assertEquals(View.VISIBLE, home.findViewById(R.id.labelNowPlaying).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.invisibleLayout).getVisibility());
        assertEquals("10:00   -   11:59", text(home, R.id.programTimeTextView));
        // label_next is a prefix joined directly to the next show's title, with no separator
        // added.
        assertEquals(app.getString(R.string.label_next) + "Akşam Programı", text(home, R.id.nextProgramTextView));
        // The listener count arrives in its own reply, so it is awaited; 42 is what the server
        // holds for this station at the start.
        waitFor(() -> text(home, R.id.listenerCount).equals("(42)"));

        // Changing the count on the server before the tick lets the test tell the new reply from
        // the old one.
        server.station("2020ramazan").addProperty("listeners", 57);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> text(home, R.id.listenerCount).equals("(57)"));

        // UpdateProgramNamesService polls once a minute; cancelling its wait makes it poll now.
        server.station("2020ramazan").addProperty("listeners", 61);
        updateService.cancelCallService();
        waitFor(() -> text(home, R.id.listenerCount).equals("(61)"));

        // A tick's count comes back after the screen has closed.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Destroying right after the tick leaves that tick's request in flight. settle() waits
        // until OkHttp has no running calls, then idles the main looper, so the reply reaches the
        // destroyed activity inside the test.
        controller.pause().stop().destroy();
        settle();
    }

    @Test
    public void seekArcSetsTheMusicVolumeAndVolumeKeysRefreshIt() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With a maximum of 10, each volume step is 10 percent.
        shadowOf(audio).setStreamMaxVolume(10);
        HomeActivity home = home("2020ramazan");
        SeekArc arc = home.findViewById(R.id.seekArc);
        // The arc must already be laid out, or the touch coordinates below would all be zero.
        assertTrue(arc.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // A touch at the arc's right edge is a quarter turn from the top.
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, arc.getWidth(), arc.getHeight() / 2f, 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.volView).getVisibility());
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, arc.getWidth(), arc.getHeight() / 2f, 0));
        // A quarter of 10 is 2.5, and Math.round gives 3; the label then shows (int) (3 / 10f *
        // 100) = 30 percent.
        int quarter = Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 4f);
        assertEquals(quarter, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(app.getString(R.string.label_vol) + " " + (int) (quarter / 10f * 100) + "%", text(home, R.id.volView));
        // The volume label shows while the finger is down and turns invisible on ACTION_UP.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.volView).getVisibility());

        // The volume is changed to 8 of 10 behind the screen's back. The key press, passed
        // straight to onKeyDown, makes the screen reread the stream and show 80%.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(app.getString(R.string.label_vol) + " 80%", text(home, R.id.volView));
    }

    @Test
    public void scheduleTabListsTheDaysAndAPullRefetches() throws Exception {
        // As in a new process no schedule is held yet, and ankara's first one comes back empty.
        Field held = ViewPagerScheduleTab.class.getDeclaredField("mRadioScheduleModelList");
        held.setAccessible(true);
        // The field is static, so the set needs no instance. A schedule left over from an earlier
        // test would stop the empty first reply from hiding the days.
        held.set(null, null);
        // Ankara's real schedule is kept aside, and an empty array serves the first fetch.
        JsonElement schedule = server.station("ankara").remove("schedule");
        server.station("ankara").add("schedule", new JsonArray());
        ActivityController<HomeActivity> controller = homeController("ankara");
        HomeActivity home = controller.get();
        // An empty schedule leaves the whole day container gone.
        assertEquals(View.GONE, home.findViewById(R.id.containerLayout).getVisibility());
        // The schedule is put back before the pull, so the refetch brings the days back.
        server.station("ankara").add("schedule", schedule);
        pullToRefresh(home);
        waitFor(() -> home.findViewById(R.id.containerLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mondayHeaderLayout).getVisibility());
        // Headers show only for days present in ankara's schedule: Monday has one and Sunday does
        // not.
        assertEquals(View.GONE, home.findViewById(R.id.sundayHeaderLayout).getVisibility());
        // A header click opens its day's list, and a second click shuts it.
        home.findViewById(R.id.mondayHeaderLayout).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.monday_recyclerView).getVisibility());
        assertEquals("Ankara Sabahı", row(home, R.id.monday_recyclerView, 0, R.id.showTitleTextView));
        home.findViewById(R.id.mondayHeaderLayout).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.monday_recyclerView).getVisibility());

        // 2020ramazan's schedule covers Sunday and has three Monday shows, so the next pull shows
        // the Sunday header and fills Monday's list.
        server.station("ankara").add("schedule", server.station("2020ramazan").get("schedule"));
        pullToRefresh(home);
        waitFor(() -> home.findViewById(R.id.sundayHeaderLayout).getVisibility() == View.VISIBLE);
        assertEquals(3, list(home, R.id.monday_recyclerView).getItemCount());

        // The screen closes before the pulled schedule comes back.
        pullToRefresh(home);
        // The pull's reply is still pending when the screen is destroyed; settle() lets it arrive
        // within this test.
        controller.pause().stop().destroy();
        settle();
    }

    @Test
    public void comingProgramsTabListsTheUpcomingProgramsFromTheSecondOnAndTheFirstIsOnAir() {
        // The first upcoming entry is renamed so it can be told apart: it is expected to be left
        // out of the list but to become the notification's now-playing text.
        server.data().getAsJsonArray("upcoming").get(0).getAsJsonObject().addProperty("showTitle", "Canlı Yayın");
        ActivityController<HomeActivity> controller = homeController("2020ramazan");
        HomeActivity home = controller.get();
        // Playing and buffering first makes the player service post the notification checked
        // below.
        play(home);
        buffer();
        selectTab(home, 2);
        // Two rows means the list starts from the second upcoming entry; row 0 is that entry.
        waitFor(() -> list(home, R.id.upcomingProgramList).getItemCount() == 2);
        assertEquals("Akşam Programı", row(home, R.id.upcomingProgramList, 0, R.id.showTitleTextView));
        // The end-time view holds the whole start-to-end range.
        assertEquals("00:00 - 09:59", row(home, R.id.upcomingProgramList, 1, R.id.showEndTimeTextView));
        assertEquals(app.getString(R.string.label_now_playing_on_radio) + "Canlı Yayın",
                notification().extras.getString(android.app.Notification.EXTRA_TEXT));

        JsonElement upcoming = server.data().remove("upcoming");
        server.data().add("upcoming", new JsonArray());
        // Leaving tab 2 and coming back refetches the list; the empty array empties it.
        selectTab(home, 1);
        selectTab(home, 2);
        waitFor(() -> list(home, R.id.upcomingProgramList).getItemCount() == 0);

        // The screen closes before the list comes back.
        server.data().add("upcoming", upcoming);
        // setCurrentItem without idling starts the fetch, and destroy follows at once. The final
        // wait expects the latest dialog, shown for that fetch, to close even though the screen is
        // gone.
        selectTab(home, 1);
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        controller.pause().stop().destroy();
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void comingProgramsWithoutAServerMakeNoRequest() {
        HomeActivity home = home("2020ramazan");
        // From here APIClient falls back to AppController's base urls. The test expects the
        // upcoming fetch to end at once, closing its dialog and leaving the list empty.
        System.clearProperty(com.selriro.android.webservices.APIClient.BASE_URL_PROPERTY);
        selectTab(home, 2);
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list(home, R.id.upcomingProgramList).getItemCount());
    }

    @Test
    public void donationsTabListsTheAlertsAndATapOpensItsUrl() {
        // UTC fixes the day each alert date falls on, so row 0 reads 01-05-2020 whatever the
        // machine's time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        HomeActivity home = home("2020ramazan");
        selectTab(home, 3);
        waitFor(() -> list(home, R.id.donationList).getItemCount() == 2);
        assertEquals("Fitre", row(home, R.id.donationList, 1, R.id.donationTitleTextView));
        assertEquals("01-05-2020", row(home, R.id.donationList, 0, R.id.donationDateTextView));
        item(home, R.id.donationList, 1).performClick();
        // A tap starts an activity for the alert's url; getNextStartedActivity takes that intent
        // off the queue.
        assertEquals("https://donations.radio-site.example/fitre", shadowOf(app).getNextStartedActivity().getDataString());

        // Alerts are read per station; emptying them and re-entering the tab refetches them down
        // to zero rows.
        server.station("2020ramazan").add("alerts", new JsonArray());
        selectTab(home, 2);
        selectTab(home, 3);
        waitFor(() -> list(home, R.id.donationList).getItemCount() == 0);
    }

    @Test
    public void websiteEntryLoadsTheStationsWebAndWithoutOneLogsOut() {
        HomeActivity home = home("2020ramazan");
        home.findViewById(R.id.goWeb).performClick();
        assertEquals("https://www.radio-site.example/", shadowOf(app).getNextStartedActivity().getDataString());

        ListView entries = home.findViewById(R.id.drawerList);
        // Drawer entry 1 opens the in-app web view, which loads the station's site.
        entries.performItemClick(null, 1, 1);
        WebView web = follow(VisitWebsiteActivity.class).get().findViewById(R.id.webView_visit_website);
        assertEquals("https://www.radio-site.example/", shadowOf(web).getLastLoadedUrl());

        // With an empty web preference the same entry finishes the home screen and stores AUTH as
        // false. The read defaults to true, so a missing key also fails the check.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("web", "").commit();
        entries.performItemClick(null, 1, 1);
        assertTrue(home.isFinishing());
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("AUTH", true));
    }

    @Test
    public void centralAdminPicksAnotherStationFromTheSpinner() throws Exception {
        // The admin login shows a spinner of two stations instead of the logo.
        HomeActivity home = home("2020ramazanadmin");
        play(home);
        buffer();
        Spinner spinner = home.findViewById(R.id.spinner);
        // The spinner's adapter is filled from a reply, so it is awaited.
        waitFor(() -> spinner.getAdapter() != null);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(0, spinner.getSelectedItemPosition());
        spinner.setSelection(1);
        // The selection is handled on the main looper. After it, the chosen station's name, stream
        // url and organization are stored, the player is stopped, and getInstance() returns a
        // different home screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ankara", ((RadioURLModel) spinner.getSelectedItem()).getName());
        assertEquals("ankara", PreferenceManager.getDefaultSharedPreferences(app).getString("name", ""));
        assertEquals("https://stream.radio-site.example/ankara", PreferenceManager.getDefaultSharedPreferences(app).getString("url", ""));
        assertEquals("Ankara Radyo", PreferenceManager.getDefaultSharedPreferences(app).getString("organization", ""));
        assertEquals(ShadowMediaPlayer.State.STOPPED, mediaPlayer().getState());
        assertNotSame(home, HomeActivity.getInstance());
    }
}
