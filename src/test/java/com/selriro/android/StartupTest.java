/*
 * Drives the app from its launch screen and checks where it routes, what it stores in the default
 * preferences and which dialogs it shows. It covers logging in with a listed station, an unknown
 * one or the central station's admin form, a logged-in launch that refreshes the station, and a
 * station the server has dropped. It also covers a public service, a stopped or refusing server, a
 * login screen restored without its station list, a lost network, the Turkish locale and the phone
 * permission prompt. The server's data is changed before each launch, so each test shapes the
 * replies the app gets.
 */
package com.selriro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.selriro.android.activities.HomeActivity;
import com.selriro.android.activities.LoginActivity;
import com.selriro.android.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Start-up routing, the offline and failure dialogs, log in, and the locale.
 */
public class StartupTest extends AppTestCase {

    /**
     * The default preferences, where the app keeps its login flag and station fields.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void listedStationLogsInStoresItsPrefsAndOpensHomeWithItsSchedule() {
        // At 10:30 the home screen shows each day's event 1 as the current program, which is the
        // event the next lines rename.
        setClock(10, 30);
        // The central station's admin was logged in on this device before.
        prefs().edit().putBoolean("merkez", true).commit();
        // Every day gets the same title, so the check holds whatever weekday the fake clock falls
        // on.
        server.station("2020ramazan").getAsJsonArray("schedule").forEach(day -> day.getAsJsonObject()
                .getAsJsonArray("events").get(1).getAsJsonObject().addProperty("showTitle", "Giriş Programı"));
        HomeActivity home = home("2020ramazan");
        assertTrue(prefs().getBoolean("AUTH", false));
        // Logging in to a station's plain form clears the merkez flag that was planted before.
        assertFalse(prefs().getBoolean("merkez", false));
        assertEquals("https://stream.radio-site.example/2020ramazan", prefs().getString("url", ""));
        assertEquals("https://www.radio-site.example/", prefs().getString("web", ""));
        assertEquals("Merkez Radyo", prefs().getString("organization", ""));
        // The station's raport is stored as a path in the server data, and the test server serves
        // it with its own address in front, hence server.url().
        assertEquals(server.url() + "stat/2020ramazan", prefs().getString("raport", ""));
        assertEquals("Giriş Programı", text(home, R.id.programNameTextView));
        assertFalse(home.isFinishing());
    }

    @Test
    public void unknownOrEmptyNameShowsWrongPassAndClearsThePrefs() {
        launch();
        LoginActivity login = follow(LoginActivity.class).get();
        // Stale values are planted so the loop can show that a failed login overwrites them with
        // "".
        prefs().edit().putString("name", "eski").putString("url", "eski").commit();
        // Both a name the server doesn't list and an empty name must be refused.
        for (String name : new String[]{"yok", ""}) {
            logIn(login, name);
            assertEquals(app.getString(R.string.wrongPass), ShadowToast.getTextOfLatestToast());
            assertFalse(prefs().getBoolean("AUTH", true));
            assertEquals("", prefs().getString("name", null));
            assertEquals("", prefs().getString("url", null));
        }
        // No screen is started, so the user stays on the login screen.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void adminFormOfTheCentralStationSetsMerkez() {
        // The admin form resolves to station 2020ramazan; the name is stored without the suffix.
        home("2020ramazanadmin");
        assertTrue(prefs().getBoolean("merkez", false));
        assertEquals("2020ramazan", prefs().getString("name", ""));
    }

    @Test
    public void loggedInLaunchRefreshesTheStationAndGoesHome() {
        setClock(10, 30);
        // The stale organization "eski" shows that the launch-time refresh overwrites stored
        // station fields.
        prefs().edit().putBoolean("AUTH", true).putString("name", "2020ramazan").putString("organization", "eski").commit();
        server.station("2020ramazan").addProperty("organization", "Yeni Merkez");
        server.station("2020ramazan").getAsJsonArray("schedule").forEach(day -> day.getAsJsonObject()
                .getAsJsonArray("events").get(1).getAsJsonObject().addProperty("showTitle", "Yenilenen Program"));
        launch();
        HomeActivity home = follow(HomeActivity.class).get();
        assertEquals("Yeni Merkez", prefs().getString("organization", ""));
        assertEquals("Yenilenen Program", text(home, R.id.programNameTextView));
    }

    @Test
    public void stationTheServerNoLongerKnowsDropsAuthAndRoutesToLogin() {
        // The server lists no station named "kapandi", so its url3 request gets an empty object
        // back.
        prefs().edit().putBoolean("AUTH", true).putString("name", "kapandi").commit();
        launch();
        follow(LoginActivity.class);
        assertFalse(prefs().getBoolean("AUTH", true));
    }

    @Test
    public void publicServiceOpensHomeAndPlaysTheServersUrl() {
        // The server passes isPublic from its data in the station-list reply.
        server.data().addProperty("isPublic", true);
        launch();
        HomeActivity home = follow(HomeActivity.class).get();
        // The player is started with the server's top-level url, not any station's.
        assertEquals("https://stream.radio-site.example/live", play(home).getStringExtra("media"));
        buffer();
    }

    @Test
    public void failingServerShowsUnableToFetchWithRetry() {
        // With the server stopped, every request fails.
        server.stop();
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Unable to fetch URL", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The home screen it opens finishes in onCreate and goes straight to onDestroy.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).create();
        assertTrue(home.get().isFinishing());
        home.destroy();

        // Logged in, the station's refresh fails too.
        Dialog before = ShadowDialog.getLatestDialog();
        prefs().edit().putBoolean("AUTH", true).putString("name", "2020ramazan").commit();
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals("Unable to fetch URL", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void refusedStationListShowsUnableToFetch() {
        // Without stations the server answers the station-list request with 404.
        server.data().remove("stations");
        launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Unable to fetch URL", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void loggedInLaunchWhoseScheduleIsRefusedStillGoesHome() {
        prefs().edit().putBoolean("AUTH", true).putString("name", "2020ramazan").commit();
        // Without a schedule the server answers this station's schedules request with 404, yet
        // home must still open.
        server.station("2020ramazan").remove("schedule");
        launch();
        assertFalse(follow(HomeActivity.class).get().isFinishing());
    }

    @Test
    public void loginScreenRestoredWithoutItsStationListFetchesItAgain() throws Exception {
        // As after the process was killed on the login screen.
        Field list = LoginActivity.class.getDeclaredField("radioURLModelList");
        list.setAccessible(true);
        list.set(null, null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The restored login screen goes back to the splash screen, which fetches the list again.
        follow(SplashScreenActivity.class);
        logIn(follow(LoginActivity.class).get(), "ankara");
        follow(HomeActivity.class);
    }

    @Test
    public void lostNetworkShowsDialogUntilItComesBack() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network means the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        // The app rechecks the network only when it gets this broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_internet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The dialog closes once the network is back, and routing then continues to login.
        waitFor(() -> !dialog.isShowing());
        follow(LoginActivity.class);
    }

    @Test
    public void everyScreenIsTurkishAndHomeAsksForThePhonePermission() {
        launch();
        LoginActivity login = follow(LoginActivity.class).get();
        // The locale must be Turkish whatever the test locale is.
        assertEquals("tr", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
        logIn(login, "ankara");
        HomeActivity home = follow(HomeActivity.class).get();
        assertEquals("tr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.phonePermissionText), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
        // Confirming the dialog requests READ_PHONE_STATE.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }
}
