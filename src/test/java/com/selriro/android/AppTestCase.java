package com.selriro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selriro.android.activities.HomeActivity;
import com.selriro.android.activities.LoginActivity;
import com.selriro.android.activities.SplashScreenActivity;
import com.selriro.android.services.MediaPlayerService;
import com.selriro.android.services.UpdateProgramNamesService;
import com.selriro.android.webservices.APIClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import radioapi.RadioApiServer;

/**
 * Runs the app under Robolectric against the stand-in radio API server, started afresh for each
 * test on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected RadioApiServer server;
    protected UpdateProgramNamesService updateService;
    protected ServiceController<MediaPlayerService> player;
    private TimeZone timeZone;
    private ExecutorService background;

    /**
     * Starts the stand-in server and points the app at it. As the system would, the services the
     * app binds are created and handed to it on bindService.
     */
    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = RadioApiServer.start();
        System.setProperty(APIClient.BASE_URL_PROPERTY, server.url());
        timeZone = TimeZone.getDefault();
        background = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(background);
        updateService = Robolectric.buildService(UpdateProgramNamesService.class).create().get();
        bindable(UpdateProgramNamesService.class, updateService.onBind(null));
        player = Robolectric.buildService(MediaPlayerService.class).create();
        bindable(MediaPlayerService.class, player.get().onBind(null));
    }

    private void bindable(Class<?> type, IBinder binder) {
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    @After
    public void stopServer() throws InterruptedException {
        updateService.cancelCallService();
        background.shutdownNow();
        background.awaitTermination(5, TimeUnit.SECONDS);
        server.stop();
        System.clearProperty(APIClient.BASE_URL_PROPERTY);
        TimeZone.setDefault(timeZone);
    }

    /**
     * The next service the app started of the given class; the others started before it are
     * passed over.
     */
    protected Intent startedService(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /**
     * Sets the local wall clock to hour:minute:00 of some day by choosing the default time zone.
     */
    protected static void setClock(int hour, int minute) {
        long day = 86400000;
        long offset = ((hour * 3600000L + minute * 60000L - System.currentTimeMillis() % day) % day + day + day / 2) % day - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /**
     * Runs the main looper until the condition holds: the server answers on other threads.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until no request of the app is in flight, then runs what the replies handed on.
     */
    protected static void settle() throws ReflectiveOperationException {
        Field client = APIClient.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the next activity the app starts and creates it as the system would.
     */
    protected <T extends Activity> ActivityController<T> follow(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Presses play on the now playing tab and, as the system would, starts the player service
     * with the intent the app sent; the stream buffers for half a second. Returns that intent.
     */
    protected Intent play(HomeActivity home) {
        home.findViewById(R.id.play_pause_view).performClick();
        Intent intent = startedService(MediaPlayerService.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("media")),
                new ShadowMediaPlayer.MediaInfo(3600000, 500));
        player.withIntent(intent).startCommand(0, 1);
        return intent;
    }

    /**
     * The audio device's view of the player service's MediaPlayer.
     */
    protected ShadowMediaPlayer mediaPlayer() throws ReflectiveOperationException {
        Field field = MediaPlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return shadowOf((MediaPlayer) field.get(player.get()));
    }

    protected Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * Lets the buffering stream get ready.
     */
    protected static void buffer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Hands the schedule tab's pull-to-refresh listener the pull, as a finished swipe would.
     */
    protected static void pullToRefresh(Activity activity) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.pullToRefresh))).onRefresh();
    }

    protected static void selectTab(HomeActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        while (pager.getCurrentItem() != position) {
            pager.setCurrentItem(pager.getCurrentItem() + (position > pager.getCurrentItem() ? 1 : -1));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The row view of a list, laid out on a phone-sized screen.
     */
    protected static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Launches the app from its launcher activity.
     */
    protected ActivityController<SplashScreenActivity> launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup();
    }

    /**
     * Types a station name into the login screen and sends it.
     */
    protected static void logIn(LoginActivity login, String name) {
        ((EditText) login.findViewById(R.id.edt_login)).setText(name);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * From the start, logs in as the station and opens its home screen.
     */
    protected HomeActivity home(String name) {
        return homeController(name).get();
    }

    protected ActivityController<HomeActivity> homeController(String name) {
        launch();
        logIn(follow(LoginActivity.class).get(), name);
        return follow(HomeActivity.class);
    }
}
